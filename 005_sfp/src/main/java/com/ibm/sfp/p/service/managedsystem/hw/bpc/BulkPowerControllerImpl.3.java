package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.managedsystem.hw.BpaFspConnectionPort;
import com.ibm.sfp.p.service.managedsystem.hw.FspResponseStatus;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerConnection;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerConnectionPool;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerException;
import com.ibm.sfp.p.service.managedsystem.hw.HwsCmdLineRequestTraceObjectFactory;
import com.ibm.sfp.p.service.managedsystem.hw.InterfaceVersionFamily;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class BulkPowerControllerImpl implements BulkPowerControllerA, BulkPowerControllerB {

	// trace/log facility
	private PETrace peTrace = null;
	
	// the hardware server connection pool
	private HardwareServerConnectionPool<BpaFspConnectionPort> hwsConnPool = null;

    // the virtual port number to use in the pool of hardware server connections
    private short vport;

    // the interface version family 
    private InterfaceVersionFamily interfaceVersionFamily = null;
	
	// the maximum time to wait for a hardware server connection
	private int maxHwsConnWait;
	
	// the instance commands are sent to; replaced after a cache refresh
	// See refreshCacheAndGetNewInstanceOfMe method
	private BulkPowerControllerImpl thisInstance = null;
	
	@Override
	public synchronized ReadBpaPowerStatusReturn readBpaPowerStatus(ReadBpaPowerStatusInputData inputData) throws BpcCommandException {
		peTrace.traceMethodEntry(this,"public lock");
		ReadBpaPowerStatusReturn response=null;
		boolean refreshAndRetry=false;
		Exception saveException=null;
		
		try {
			//thisInstance is either the original instance or the most recently created instance.
			response = thisInstance._readBpaPowerStatus(inputData);
			boolean commandCompletedSuccessfully = response.commandCompletedSuccessfully();
			if (commandCompletedSuccessfully) {
				peTrace.traceMessage(this, "public method: readBpaPowerStatus", " response.commandCompletedSuccessfully is true");
				peTrace.traceMessage(this, "public method: readBpaPowerStatus", " response return code value is "+response.getReturnCode().getReturnCodeValue());
			} else {
				peTrace.traceMessage(this, "public method: readBpaPowerStatus", " response.commandCompletedSuccessfully is false");
				peTrace.traceMessage(this, "public method: readBpaPowerStatus", " response return code value is "+response.getReturnCode().getReturnCodeValue());
			}
			// Only HARDWARE_SERVER_ERROR triggers a refresh. Other unsuccessful return codes are
			// returned to the caller without a retry.
			if (commandCompletedSuccessfully==false &&
				response.getReturnCode().getReturnCodeValue() == BpcCommandReturnCode.HARDWARE_SERVER_ERROR.getReturnCodeValue()) {
				// a hardware server error occurred - refresh the cache and reissue the command to the new cache
					peTrace.traceMessage(this,"public method","HARDWARE_SERVER_ERROR detected - refresh cache and retry");
					refreshAndRetry=true;
				}			
		}
		catch (Exception e) {
			peTrace.traceMessage(this,"public method","exception caught: "+e);
			peTrace.traceThrowable(e,e.getClass());
			saveException = e;
			refreshAndRetry=true;
		}
		
		// Reached when the first attempt threw or reported HARDWARE_SERVER_ERROR. The response is
		// null only after an exception, because _readBpaPowerStatus never returns null.
		if (response==null || refreshAndRetry) {
			peTrace.traceMessage(this,"public method","Refreshing cache - response null, or exception caught. response="+response);
			// The refresh may return null or the same instance. In that case nothing is reissued.
			// A saved exception is rethrown, and without one the failed HARDWARE_SERVER_ERROR
			// response is returned to the caller.
			BulkPowerControllerImpl newInstance = refreshCacheAndGetNewInstanceOfMe();
			if (newInstance!=null && thisInstance!=newInstance) {
				// transmit the command to the new cache entry
				peTrace.traceMessage(this,"public method","thisInstance != newInstance - reissuing command to new instance");
				// An exception from the reissued command propagates as is. The first exception is
				// then dropped and thisInstance keeps its old value.
				response = newInstance._readBpaPowerStatus(inputData);
				peTrace.traceMessage(this,"public method","reissuing completed without exception");
				// thisInstance is replaced only after the new instance has answered once, so a
				// refresh that yields a broken instance does not become current.
				if (response!=null) {
					// first command to the new instance succeeded. Make the new instance the current instance
					thisInstance=newInstance;
				}
			}
			else if (saveException!=null){
				// no new instance could be obtained - throw the saved exception
					peTrace.traceMessage(this,"public method", "cache not refreshed - rethrowing saved exception");
				// A BpcCommandException is rethrown unchanged so its request and response details
				// survive. Any other type is wrapped below.
				if (saveException instanceof BpcCommandException==true) {
					throw (BpcCommandException)saveException;
				}
				else {
					// wrap any other exception
					HwsReadBpaPowerStatusRequest hwsRequest = new HwsReadBpaPowerStatusRequest(peTrace,vport,inputData);
					throw new BpcCommandException(hwsRequest,saveException);
				}
			}
		}
	
		peTrace.traceMethodExit(this,TraceFormat.SINGLE_LINE,"public getCecState",response);
		return response;
	}
	
	/**
	 * Performs one send with no retry. Any failure surfaces as a BpcCommandException thrown from
	 * sendRequest.
	 */
	private synchronized ReadBpaPowerStatusReturn _readBpaPowerStatus(ReadBpaPowerStatusInputData inputData) throws BpcCommandException {
		peTrace.traceParameterizedMethodEntry(this,TraceFormat.SINGLE_LINE,"readBpaPowerStatus", new String[]{"inputData"}, new Object[]{inputData});

		
		// create requests and responses
		HwsReadBpaPowerStatusRequest hwsRequest = new HwsReadBpaPowerStatusRequest(peTrace,vport,inputData);
		// The response object is passed into sendRequest and filled there. The same object is
		// returned whether or not the command succeeded at the BPC level.
		HwsReadBpaPowerStatusResponse hwsResponse = new HwsReadBpaPowerStatusResponse(peTrace,interfaceVersionFamily,inputData);

		// send the request
		sendRequest(hwsRequest, hwsResponse);
		
		peTrace.traceMethodExit(this,TraceFormat.SINGLE_LINE,"readBpaPowerStatus",hwsResponse);
		return (hwsResponse);
	}	// end method _readBpaPowerStatus

	
	
	@Override
	public FdtControlReturn fdtControl(FdtControlInputData inInputData) throws BpcCommandException {
		peTrace.traceMethodEntry(this,"public lock");
		FdtControlReturn response=null;
		boolean refreshAndRetry=false;
		Exception saveException=null;
		
		try {
			//thisInstance is either the original instance or the most recently created instance.
			response = thisInstance._fdtControl(inInputData);
			boolean commandCompletedSuccessfully = response.commandCompletedSuccessfully();
			if (commandCompletedSuccessfully) {
				peTrace.traceMessage(this, "public method: fdtControl", " response.commandCompletedSuccessfully is true");
				peTrace.traceMessage(this, "public method: fdtControl", " response return code value is "+response.getReturnCode().getReturnCodeValue());
			} else {
				peTrace.traceMessage(this, "public method: fdtControl", " response.commandCompletedSuccessfully is false");
				peTrace.traceMessage(this, "public method: fdtControl", " response return code value is "+response.getReturnCode().getReturnCodeValue());
			}
			if (commandCompletedSuccessfully==false &&
				response.getReturnCode().getReturnCodeValue() == BpcCommandReturnCode.HARDWARE_SERVER_ERROR.getReturnCodeValue()) {
				// a hardware server error occurred - refresh the cache and reissue the command to the new cache
					peTrace.traceMessage(this,"public method","HARDWARE_SERVER_ERROR detected - refresh cache and retry");
					refreshAndRetry=true;
				}			
		}
		catch (Exception e) {
			peTrace.traceMessage(this,"public method","exception caught: "+e);
			peTrace.traceThrowable(e,e.getClass());
			saveException = e;
			refreshAndRetry=true;
		}
		
		// The response is null only after an exception, because _fdtControl never returns null.
		if (response==null || refreshAndRetry) {
			peTrace.traceMessage(this,"public method","Refreshing cache - response null, or exception caught. response="+response);
			BulkPowerControllerImpl newInstance = refreshCacheAndGetNewInstanceOfMe();
			if (newInstance!=null && thisInstance!=newInstance) {
				// transmit the command to the new cache entry
				peTrace.traceMessage(this,"public method","thisInstance != newInstance - reissuing command to new instance");
				response = newInstance._fdtControl(inInputData);
				peTrace.traceMessage(this,"public method","reissuing completed without exception");
				// The new instance becomes current only after its first command returned a
				// response.
				if (response!=null) {
					// first command to the new instance succeeded. Make the new instance the current instance
					thisInstance=newInstance;
				}
			}
			else if (saveException!=null){
				// no new instance could be obtained - throw the saved exception
					peTrace.traceMessage(this,"public method", "cache not refreshed - rethrowing saved exception");
				if (saveException instanceof BpcCommandException==true) {
					throw (BpcCommandException)saveException;
				}
				else {
					// wrap any other exception
					HwsFdtControlRequest hwsRequest = new HwsFdtControlRequest(peTrace,vport,inInputData);
					throw new BpcCommandException(hwsRequest,saveException);
				}
			}
		}
	
		peTrace.traceMethodExit(this,TraceFormat.SINGLE_LINE,"public getCecState",response);
		return response;
	}	
	
	private FdtControlReturn _fdtControl(FdtControlInputData inInputData) throws BpcCommandException {
		peTrace.traceParameterizedMethodEntry(this,TraceFormat.SINGLE_LINE,"fdtControl", new String[]{"inputData"}, new Object[]{inInputData});

		
		// create requests and responses
		HwsFdtControlRequest hwsRequest = new HwsFdtControlRequest(peTrace,vport,inInputData);
		HwsFdtControlResponse hwsResponse = new HwsFdtControlResponse(peTrace,inInputData);

		// send the request
		sendRequest(hwsRequest, hwsResponse);
		
		peTrace.traceMethodExit(this,TraceFormat.SINGLE_LINE,"fdtControl",hwsResponse);
		return (hwsResponse);
	}	// end method _fdtControl

	
	@Override
	public MwuControlReturn mwuControl(MwuControlInputData inInputData) throws BpcCommandException {
		peTrace.traceMethodEntry(this,"public lock");
		MwuControlReturn response=null;
		boolean refreshAndRetry=false;
		Exception saveException=null;
		
		try {
			//thisInstance is either the original instance or the most recently created instance.
			response = thisInstance._mwuControl(inInputData);
			boolean commandCompletedSuccessfully = response.commandCompletedSuccessfully();
			if (commandCompletedSuccessfully) {
				peTrace.traceMessage(this, "public method: mwuControl", " response.commandCompletedSuccessfully is true");
				peTrace.traceMessage(this, "public method: mwuControl", " response return code value is "+response.getReturnCode().getReturnCodeValue());
			} else {
				peTrace.traceMessage(this, "public method: mwuControl", " response.commandCompletedSuccessfully is false");
				peTrace.traceMessage(this, "public method: mwuControl", " response return code value is "+response.getReturnCode().getReturnCodeValue());
			}
			if (commandCompletedSuccessfully==false &&
				response.getReturnCode().getReturnCodeValue() == BpcCommandReturnCode.HARDWARE_SERVER_ERROR.getReturnCodeValue()) {
				// a hardware server error occurred - refresh the cache and reissue the command to the new cache
					peTrace.traceMessage(this,"public method","HARDWARE_SERVER_ERROR detected - refresh cache and retry");
					refreshAndRetry=true;
				}			
		}
		catch (Exception e) {
			peTrace.traceMessage(this,"public method","exception caught: "+e);
			peTrace.traceThrowable(e,e.getClass());
			saveException = e;
			refreshAndRetry=true;
		}
		
		// The response is null only after an exception, because _mwuControl never returns null.
		if (response==null || refreshAndRetry) {
			peTrace.traceMessage(this,"public method","Refreshing cache - response null, or exception caught. response="+response);
			BulkPowerControllerImpl newInstance = refreshCacheAndGetNewInstanceOfMe();
			if (newInstance!=null && thisInstance!=newInstance) {
				// transmit the command to the new cache entry
				peTrace.traceMessage(this,"public method","thisInstance != newInstance - reissuing command to new instance");
				response = newInstance._mwuControl(inInputData);
				peTrace.traceMessage(this,"public method","reissuing completed without exception");
				// The new instance becomes current only after its first command returned a
				// response.
				if (response!=null) {
					// first command to the new instance succeeded. Make the new instance the current instance
					thisInstance=newInstance;
				}
			}
			else if (saveException!=null){
				// no new instance could be obtained - throw the saved exception
					peTrace.traceMessage(this,"public method", "cache not refreshed - rethrowing saved exception");
				if (saveException instanceof BpcCommandException==true) {
					throw (BpcCommandException)saveException;
				}
				else {
					// wrap any other exception
					HwsMwuControlRequest hwsRequest = new HwsMwuControlRequest(peTrace,vport,inInputData);
					throw new BpcCommandException(hwsRequest,saveException);
				}
			}
		}
	
		peTrace.traceMethodExit(this,TraceFormat.SINGLE_LINE,"public getCecState",response);
		return response;
	}	
	
	private MwuControlReturn _mwuControl(MwuControlInputData inInputData) throws BpcCommandException {
		peTrace.traceParameterizedMethodEntry(this,TraceFormat.SINGLE_LINE,"mwuControl", new String[]{"inputData"}, new Object[]{inInputData});

		
		// create requests and responses
		HwsMwuControlRequest hwsRequest = new HwsMwuControlRequest(peTrace,vport,inInputData);
		HwsMwuControlResponse hwsResponse = new HwsMwuControlResponse(peTrace,inInputData);

		// send the request
		sendRequest(hwsRequest, hwsResponse);
		
		peTrace.traceMethodExit(this,TraceFormat.SINGLE_LINE,"mwuControl",hwsResponse);
		return (hwsResponse);
	}	// end method _mwuControl

	
	@Override
	public Map traceObjectAttributes() {
		// A LinkedHashMap keeps insertion order, so the trace always lists vport before
		// hwsConnPool.
		LinkedHashMap<String,Object> objAttrMap = new LinkedHashMap<String,Object>();
		objAttrMap.put("vport", vport);
		objAttrMap.put("hwsConnPool", hwsConnPool);
		return objAttrMap;
	}
	
	/**
	 * Verifies the return codes in the hardware server response.
	 * @param	inBpcCmdRequest	the BPC command request in which the hardware server response is to
	 * 			be validated.
	 * @param	inBpcCmdResponse	the BPC command response in which the hardware server response is
	 * 			to be validated.
	 * @throws	BpcCommandException thrown when the response reports a hardware server failure or
	 * 			an FSP response status other than NO_ERROR that was not set by the BPC.
	 */
	private void verifyReturnCodes(BpcCommandRequest inBpcCmdRequest, BpcCommandResponse inBpcCmdResponse) throws BpcCommandException {
		peTrace.traceMethodEntry(this,"verifyReturnCodes");

		// All three values are traced before any check, so the trace shows them even when the
		// method throws.
		boolean isHwsFailure = inBpcCmdResponse.isBadResponse();
		peTrace.traceObject("hwsResponse.isBadResponse()",TraceFormat.SINGLE_LINE,isHwsFailure);
		
		FspResponseStatus fipSStatus = inBpcCmdResponse.getFspCommandResponseStatus();
		peTrace.traceObject("bpcCmdResponse.getFspCommandResponseStatus()",TraceFormat.SINGLE_LINE,fipSStatus);
		
		BpcCommandReturnCode bpcCmdRc = inBpcCmdResponse.getBpcCommandReturnCode();
		peTrace.traceObject("bpcCmdResponse.getBpcCommandReturnCode()",TraceFormat.SINGLE_LINE,bpcCmdRc);
		
		// A hardware server failure is checked first. When it is set, the FSP status is not
		// examined.
		if (isHwsFailure) {
			// either connection error, error during HWS processing
			throw new BpcCommandException(inBpcCmdRequest, inBpcCmdResponse);	
		}
		
		// an FSP error status is only tolerated when the BPC itself set it
		if (fipSStatus != FspResponseStatus.NO_ERROR_0x0000 && !inBpcCmdResponse.fspCommandResponseStatusSetByBpc()) {
			throw new BpcCommandException(inBpcCmdRequest, inBpcCmdResponse);
		}
		
		peTrace.traceMethodExit(this,"verifyReturnCodes");
    }	// end method verifyReturnCodes

	
	/**
	 * Returns a connection to the hardware server.
	 * @param	bpcCmdRequest	the request the connection is obtained for.
	 * @return	a connection to the hardware server.
	 * @throws	BpcCommandException	thrown if a connection to the hardware server can not be obtained.
	 */
	private HardwareServerConnection getHwsConnection(BpcCommandRequest bpcCmdRequest) throws BpcCommandException {
		peTrace.traceMethodEntry(this,"getHwsConnection");
		HardwareServerConnection hwsConnection=null;
		try {
			// Get an HWS connection or time out
			hwsConnection = hwsConnPool.waitForConnection(maxHwsConnWait);
			if (hwsConnection==null) {
				BpcCommandException fspExc = new BpcCommandException(bpcCmdRequest, "Timed out waiting for a hardware server connection.");
				peTrace.traceMethodExceptionExit(getClass(),"getHwsConnection",fspExc);
				throw fspExc;
			}
			// Now validate the connection
			verifyHwsConnection(bpcCmdRequest, hwsConnection);
		}
		catch (HardwareServerException e) {
			BpcCommandException fspExc = new BpcCommandException(bpcCmdRequest,e);
			peTrace.traceMethodExceptionExit(getClass(),"getHwsConnection",fspExc);
			throw fspExc;
		}
		
		peTrace.traceMethodExit(this,TraceFormat.SINGLE_LINE,"getHwsConnection",hwsConnection);
		return (hwsConnection);
	}	// end method getHwsConnection

	/**
	 * Obtains a connection, sends, verifies the return codes, and always returns the connection to
	 * the pool. A failure to obtain a connection happens before the try, so there is nothing to
	 * free in that case.
	 */
	private void sendRequest(BpcCommandRequest bpcCmdRequest, BpcCommandResponse bpcCommandResponse) throws BpcCommandException {
		peTrace.traceMethodEntry(this, "sendRequest");
		HardwareServerConnection hwsConnection = getHwsConnection(bpcCmdRequest);
		// the connection goes back to the pool also when the request fails
		try {
			try {
				// A transport failure is converted to BpcCommandException. The finally block below
				// still frees the connection.
				hwsConnection.sendRequest(bpcCmdRequest, bpcCommandResponse);
			} catch (HardwareServerException e) {
				BpcCommandException bpcCmdExc = new BpcCommandException(bpcCmdRequest,e);
				peTrace.traceMethodExceptionExit(getClass(),"sendRequest", bpcCmdExc);
				throw bpcCmdExc;
			}
			// Verification runs inside the try, so a rejected response also releases the
			// connection.
			verifyReturnCodes(bpcCmdRequest, bpcCommandResponse);
		} finally {
			// This runs while an exception may be propagating. freeHwsConnection swallows its own
			// failures so they cannot replace that exception.
			freeHwsConnection(hwsConnection);
		}
		peTrace.traceMethodExit(this,"sendRequest");
	}

	/**
	 * Verifies a connection to the hardware server, reconnecting it when needed.
	 * @param	bpcCmdRequest	the request the connection is used for.
	 * @param	hwsConnection the connection to be verified.
	 * @throws	BpcCommandException thrown when a connection to the hardware server can not
	 * 			be established.
	 */
	private void verifyHwsConnection(
			BpcCommandRequest bpcCmdRequest, HardwareServerConnection hwsConnection) 
			throws BpcCommandException {
		peTrace.traceParameterizedMethodEntry(this,
											  TraceFormat.SINGLE_LINE,
											  "verifyHwsConnection", 
											  new String[] { "hwsConnection" }, 
											  new Object[] { hwsConnection });
		try {
			// A reconnect is attempted only when the connection reports that it is disconnected. A
			// false result from reconnect is turned into an exception, the same as a thrown
			// HardwareServerException.
			if (!hwsConnection.isConnected()) {
				peTrace.traceMessage(
						"Hardware server is not connected, attempting to reconnect.");
				if (!hwsConnection.reconnect()) {
					BpcCommandException bpcCmdExc = new BpcCommandException(
							bpcCmdRequest, "No connection to the hardware server.");
					peTrace.traceMethodExceptionExit(
							getClass(), "verifyHwsConnection", bpcCmdExc);
					throw bpcCmdExc;
				}
			}
		}
		catch (HardwareServerException e) {
			BpcCommandException bpcCmdExc = new BpcCommandException(bpcCmdRequest,e);
			peTrace.traceThrowable(e,bpcCmdExc.getClass());
			peTrace.traceMethodExceptionExit(getClass(),"verifyHwsConnection",bpcCmdExc);
			throw bpcCmdExc;
		}
		peTrace.traceMethodExit(this, "verifyConnection");
	}	// end method verifyHwsConnection

	/**
	 * Returns a hardware server connection to the connection pool.
	 * @param	inHwsConnection	the hardware server connection to be returned to the connection pool.
	 */
	private void freeHwsConnection(HardwareServerConnection inHwsConnection) {
		peTrace.traceParameterizedMethodEntry(this,TraceFormat.SINGLE_LINE,"freeHwsConnection",new String [] {"inHwsConnection"}, new Object[] {inHwsConnection});
		try {
			// A failure here is only traced, because callers reach this from a finally block.
			hwsConnPool.freeConnection(inHwsConnection);
		}
		catch (HardwareServerException e) {
			// only logged, the caller is not affected
			peTrace.traceMessage(this,"freeHwsConnection","Warning - Ignoring exception caught freeing the hardware server connection:  "+e.toString());
		}
		peTrace.traceMethodExit(this,"freeHwsConnection");
	}	// end method freeHwsConnection
	
	/**
	 * Command-line entry point; runs the command named by the first argument.
	 * @param	args	array containing command line arguments or parameters.
	 */
	public static void main(String[] args) {
		// Command names are matched exactly, including case. A missing or unknown name prints the
		// general help.
		if ( args.length < 1 ) {
			printHelp();
		}
		else if ( args[0].equals("GetFrameInfo") ) {
			runGetFrameInfo(args);
		}		
		else if (args[0].equals("QueryFruRedundancy")) {
			runQueryFruRedundancy(args);
		}
		else if (args[0].equals("ReadBpaPowerStatus")) {
			runReadBpaPowerStatus(args);
		}
		else if (args[0].equals("Lock")) {
			runLock(args);
		}
		else if (args[0].equals("LedControl")) {
			runLedControl(args);
		}
		else if (args[0].equals("Acdl")) {
			runAutoCodeDownload(args);
		}
		else if (args[0].equals("DeactivateFru")) {
			runDeactivateFru(args);
		}
		else if (args[0].equals("ActivateFru")) {
			runActivateFru(args);
		}
		else if (args[0].equals("GetBpcState")) {
			runGetBpcState(args);
		}
		else if (args[0].equals("LocationCodeTranslation")) {
			runLocationCodeTranslation(args);
		}
		else if (args[0].equals("FdtControl")) {
			runFdtControl(args);
		}
		else if (args[0].equals("MwuControl")) {
			runMwuControl(args);
		}
		else if (args[0].equals("AddDrawer")) {
			runAddDrawer(args);
		}
		else if (args[0].equals("HealthCheck")) {
			runHealthCheck(args);
		}

		else {
			printHelp();
		}
	}	// end method main

	private static void runGetFrameInfo(String[] inArgs) {
		PETrace peTrace = HwsCmdLineRequestTraceObjectFactory.createTraceLog(BulkPowerControllerImpl.class, "GetFrameInfo", false);

		StringBuffer sb = new StringBuffer("Executing ").append("GetFrameInfo").append(" ");
		for (int i=1; i<inArgs.length; i++) {
			sb.append(inArgs[i]).append(" ");
		}
		System.out.println(sb.toString());
		System.out.println();
		// Needs the command name plus three keyword=value arguments, for example GetFrameInfo
		// vport=2 version=1 lfb=0. Fewer arguments print help without parsing.
		if (inArgs.length >= 4) {
			// -1 marks vport as not given. An explicit negative value is rejected separately while
			// parsing.
			short vport=-1;
			GetFrameInfoVersion version = null;
			LocationFormatByte lfb = null; // Location format byte - can be either LocationCode or CageID
			try {
				for (int i=1; i<inArgs.length; i++) {
					// each argument is keyword=value
					// keyword:   vport, version, lfb
					StringTokenizer parmTokenizer = new StringTokenizer(inArgs[i],"=");
					// there should be only 2 tokens: parameter keyword and parameter value
					if ( parmTokenizer.countTokens() != 2) {
						System.out.println("Invalid parameter:  "+inArgs[i]);
						System.out.println();
						printGetFrameInfoHelp();
						return;
					}
					String parmKey = parmTokenizer.nextToken();
					String parmValue = parmTokenizer.nextToken();
					// Keywords are case-insensitive. A repeated keyword overwrites the earlier
					// value.
					if ( parmKey.equalsIgnoreCase("vport") ) {
						try {
							// Values outside the short range, such as 40000, throw
							// NumberFormatException and are reported as an invalid vport.
							vport = Short.valueOf(parmValue);
							if (vport < 0) {
								System.out.println("Invalid vport:  "+vport);
								System.out.println();
								printGetFrameInfoHelp();
								return;
							}
						}
						catch (NumberFormatException e) {
							System.out.println("Invalid vport:  "+parmValue);
							System.out.println();
							printGetFrameInfoHelp();
							return;
						}
					}
					else if (parmKey.equalsIgnoreCase("version")) {
						try {
							// byteValue keeps only the low 8 bits. For example, 257 becomes 1 and
							// 128 becomes -128 before evaluate sees it.
							byte versionNum = Integer.valueOf(parmValue).byteValue();
							version = GetFrameInfoVersion.evaluate(versionNum);
						}
						catch (IllegalArgumentException e) {
							System.out.println("Invalid version:  "+parmValue);
							System.out.println();
							printGetFrameInfoHelp();
							return;
						}
					}
					else if (parmKey.equalsIgnoreCase("lfb")) {
						try {
							int lfbNum = Integer.valueOf(parmValue).intValue();
							// Only 0, which maps to CAGE_ID, and 1, which maps to LOCATION_CODE,
							// are accepted.
							switch (lfbNum) {
							case 0:
								lfb = LocationFormatByte.CAGE_ID;
								break;			
							case 1:
								lfb = LocationFormatByte.LOCATION_CODE;
								break;
							default:
								System.out.println("Invalid lfb:  "+lfbNum);
								System.out.println();
								printGetFrameInfoHelp();
								return;
							}
						}
							
						catch (IllegalArgumentException e) {
							System.out.println("Invalid lfb:  "+parmValue);
							System.out.println();
							printGetFrameInfoHelp();
							return;
						}
					}
					else {
						System.out.println("Invalid parameter:  "+inArgs[i]);
						System.out.println();
						printGetFrameInfoHelp();
						return;							
					}					
				}

				// validate that all parameters specified at command line
				if (vport < 0) {
					System.out.println("Missing required parameter:  vport");
					System.out.println();
					printGetFrameInfoHelp();
					return;							
				} 
				if (lfb == null) {
					System.out.println("Missing required parameter:  lfb");
					System.out.println();	
					printGetFrameInfoHelp();
					return;							
				}
				if (version == null) {
					System.out.println("Missing required parameter:  version");
					System.out.println();
					printGetFrameInfoHelp();
					return;
				}

				executeGetFrameInfo(peTrace,vport,version,lfb);

			}
			catch (Throwable e) { 
				e.printStackTrace();
			}
		}
		else {
			printGetFrameInfoHelp();
		}
	}	// end method runGetFrameInfo
}
