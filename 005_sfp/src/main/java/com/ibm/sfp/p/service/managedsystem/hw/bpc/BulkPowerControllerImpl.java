package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.managedsystem.hw.BpaFspConnectionPort;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerConnectionPool;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerException;
import com.ibm.sfp.p.service.managedsystem.hw.InterfaceVersionFamily;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.RvProperty;

/**
 * Each public command issues its request to the current target instance. On an exception, a null
 * response or a HARDWARE_SERVER_ERROR return code, it asks for a refreshed instance and reissues
 * the command once to it if it is a different object. All public and private command methods are
 * synchronized, so calls on one object run one at a time.
 */
public class BulkPowerControllerImpl implements BulkPowerControllerA, BulkPowerControllerB {

	/**
	 * Command names used to identify each BPC command by name.
	 */
	public static final String GET_FRAME_INFO_CMD_LINE_COMMAND_NAME = "GetFrameInfo";
	public static final String QUERY_FRU_REDUNDANCY_CMD_LINE_COMMAND_NAME = "QueryFruRedundancy";
	public static final String READ_BPA_POWER_STATUS_CMD_LINE_COMMAND_NAME = "ReadBpaPowerStatus";
	public static final String LOCK_CMD_LINE_COMMAND_NAME = "Lock";
	public static final String LED_CONTROL_CMD_LINE_COMMAND_NAME = "LedControl";
	public static final String ACDL_CMD_LINE_COMMAND_NAME = "Acdl";
	public static final String DEACTIVATE_FRU_CMD_LINE_COMMAND_NAME = "DeactivateFru";
	public static final String ACTIVATE_FRU_CMD_LINE_COMMAND_NAME = "ActivateFru";
	public static final String GET_BPC_STATE_CMD_LINE_COMMAND_NAME = "GetBpcState";
	public static final String LOCATION_CODE_TRANSLATION_CMD_LINE_COMMAND_NAME = "LocationCodeTranslation";
	public static final String FDT_CONTROL_CMD_LINE_COMMAND_NAME = "FdtControl";
	public static final String MWU_CONTROL_CMD_LINE_COMMAND_NAME = "MwuControl";
	public static final String ADD_DRAWER_CMD_LINE_COMMAND_NAME = "AddDrawer";
	public static final String HEALTH_CHECK_CMD_LINE_COMMAND_NAME = "HealthCheck";

	/**
	 * The trace handle
	 */
	private PETrace peTrace = null;

	/**
	 * The mtms object representing the BPC machine, type, model and serial number.
	 */
	protected Mtms mtms = null;

	/** Hardware Server Connection Pool for BPC Commands */
	private HardwareServerConnectionPool<BpaFspConnectionPort> hwsConnPool = null;

	/** virtual port number obtained from the connection port */
	private short vport;

	/**
	 * The interface version family obtained from the hardware server connection.
	 */
	private InterfaceVersionFamily interfaceVersionFamily = null;

	/** Max time to wait for a hardware server connection */
	private int maxHwsConnWait;

	/** The instance commands are issued to; replaced after a cache refresh */
	private BulkPowerControllerImpl thisInstance = null;


	
	/**
	 * Private so instances are built only through create. The virtual port, MTMS and interface
	 * version family are read once from the pool's connection port and stay fixed for this
	 * object's lifetime. A refreshed connection therefore needs a different instance.
	 */
	private BulkPowerControllerImpl(PETrace inPETrace, HardwareServerConnectionPool<BpaFspConnectionPort> inHwsConnPool) throws BulkPowerControllerInstantiationException {

		inPETrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "ctor", new String[] { "inPETrace", "inHwsConnPool" }, new Object[] { inPETrace, inHwsConnPool });

		this.peTrace = inPETrace;
		this.hwsConnPool = inHwsConnPool;
		// The property value is parsed as a decimal integer. A non-numeric value throws
		// NumberFormatException, which is not wrapped in
		// BulkPowerControllerInstantiationException.
		this.maxHwsConnWait = Integer.valueOf(RvProperty.HWS_BPA_FSP_CONNECTION_TIMEOUT.getValue()); 
		
		try {
			// A HardwareServerException from the pool is traced and rethrown as
			// BulkPowerControllerInstantiationException, so a half-built object is never returned.
			BpaFspConnectionPort bpaFspConnPort = inHwsConnPool.getConnectionPort();
			// The virtual port is narrowed to a short. If the source is a wider integer type, only
			// its low 16 bits are kept.
			this.vport = (short) bpaFspConnPort.getVirtualPortNumber();
			this.mtms = bpaFspConnPort.getMtms();
			this.interfaceVersionFamily = bpaFspConnPort.getInterfaceVersionFamily();
		} catch (HardwareServerException e) {
			BulkPowerControllerInstantiationException exc = new BulkPowerControllerInstantiationException(e);
			this.peTrace.traceMethodExceptionExit(this.getClass(), "ctor", exc);
			throw exc;
		}

		// Set only after the port data was read, so thisInstance is never null once construction
		// succeeds.
		thisInstance = this;
		
		this.peTrace.traceMethodExit(this, "ctor");

	}

	/**
	 * Factory Method for building BPC instances
	 * 
	 * @param inPETrace      the PETrace object
	 * @param inHwsConnPool  the hardware server connection pool to use
	 * @return the created BPC object.
	 * @throws BulkPowerControllerInstantiationException
	 */
	public static BulkPowerController create(PETrace inPETrace,
			HardwareServerConnectionPool<BpaFspConnectionPort> inHwsConnPool)
			throws BulkPowerControllerInstantiationException {
		
		// Returned as the BulkPowerController type. Any instantiation failure from the constructor
		// reaches the caller unchanged.
		BulkPowerController bpc = new BulkPowerControllerImpl(inPETrace, inHwsConnPool);
	    return bpc;
	}
	
	
	

	/**
	 * Method used to send an activate FRU command to the BPC associated with this
	 * object.
	 * 
	 * <br><br>
	 * The response.commandCompletedSuccessfully() method is used to determine
	 * whether or not the command completed successfully.  If it returns false
	 * then the details of the failure can be obtained using the concrete response object.
	 * 
	 * 
	 * @param inputData The input data for the command.
	 * @return The output data of the command.
	 * @throws BpcCommandException for any unexpected error which occurs during the execution.
	 * Technical problems which occur during the processing of the command will result in the  
	 * commandCompletedSuccessfully() method returning false and the specific failure details 
	 * being present in the returned ActivateFruReturn object rather than an exception being thrown.
	 * Unexpected errors are those which occur outside of the actual command processing, such as 
	 * those encountered when trying to serialize/de-serialize from/to raw bytes.
	 */
	public synchronized ActivateFruReturn activateFru(ActivateFruInputData inputData)
			throws BpcCommandException {
		
		this.peTrace.traceMethodEntry(this, "public activateFru");
		
		ActivateFruReturn response = null;
		boolean refreshAndRetry = false;
		Exception saveException = null;
		
		try {
			
			// Commands always go through thisInstance, which starts as this and is replaced only
			// after a retry on a refreshed instance returns a non-null response. If this call
			// returns null, the next line throws NullPointerException, which the catch below turns
			// into a refresh and retry.
			response = thisInstance._activateFru(inputData);
			
			boolean commandCompletedSuccessfully = response.commandCompletedSuccessfully();
			
			if (commandCompletedSuccessfully) {
				this.peTrace.traceMessage(this, "public method: activateFru", " response.commandCompletedSuccessfully is true");
				this.peTrace.traceMessage(this, "public method: activateFru", " response return code value is " + response.getReturnCode().getReturnCodeValue());
			} else {
				this.peTrace.traceMessage(this, "public method: activateFru", " response.commandCompletedSuccessfully is false");
				this.peTrace.traceMessage(this, "public method: activateFru", " response return code value is " + response.getReturnCode().getReturnCodeValue());
			}
			
		    // Only a failed response carrying HARDWARE_SERVER_ERROR triggers a retry. Any other
		    // failure return code is handed back to the caller unchanged.
		    if ((!commandCompletedSuccessfully) && (response.getReturnCode().getReturnCodeValue() == BpcCommandReturnCode.HARDWARE_SERVER_ERROR.getReturnCodeValue())) {
		    	this.peTrace.traceMessage(this, "public method", "HARDWARE_SERVER_ERROR detected - refresh cache and retry");
		    	refreshAndRetry = true;
		    }

		} catch (Exception e) {
			this.peTrace.traceMessage(this, "public method", "exception caught: " + e);
			this.peTrace.traceThrowable(e, e.getClass());
			saveException = e;
			refreshAndRetry = true;
		}
		
	    // On an exception, a null response or a hardware server error, refresh the
	    // cache and reissue the command to the new instance if a different one is obtained.
	    if ((response == null) || (refreshAndRetry)) {

	    	this.peTrace.traceMessage(this, "public method", "Refreshing cache - response null, or exception caught. response=" + response);

	    	// The retry happens at most once per call. An exception thrown by the reissued command
	    	// is not caught here and goes straight to the caller.
	    	BulkPowerControllerImpl newInstance = refreshCacheAndGetNewInstanceOfMe();

	    	// The reissue only happens when the refresh yields a different object. If it yields
	    	// null or the same instance, the first response or the saved exception is used
	    	// instead.
	    	if ((newInstance != null) && (thisInstance != newInstance)) {
	    		
		    	this.peTrace.traceMessage(this, "public method", "thisInstance != newInstance - reissuing command to new instance");

		    	// _activateFru is synchronized on newInstance, so this line holds both this
		    	// monitor and the new instance's. The request is built from newInstance's own
		    	// vport.
		    	response = newInstance._activateFru(inputData);
		    	
		    	this.peTrace.traceMessage(this, "public method", "reissuing completed without exception");
		    	if (response != null) {
		    		// The swap happens only after a non-null response, so a retry that returns
		    		// null leaves later calls on the old instance.
		    		thisInstance = newInstance;
		    	}
		    	
	    	} else if (saveException != null) {
	    		
	    		// If the cache didn't get refreshed and if we had an exception,
	    		// then throw that exception
	    		
		    	this.peTrace.traceMessage(this, "public method", "cache not refreshed - rethrowing saved exception");
		    	if (saveException instanceof BpcCommandException) {
		    		throw (BpcCommandException) saveException;
		    	} else {
		    		// Non-BpcCommandException failures are wrapped with a freshly built request so
		    		// the exception carries command context. It uses this object's vport, not
		    		// thisInstance's.
		    		HwsActivateFruRequest hwsRequest = new HwsActivateFruRequest(this.peTrace, this.vport, inputData);
		    		throw new BpcCommandException(hwsRequest, saveException);
		    	}
	    	}
	    }

		this.peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "public getCecState", response);
		return response;
	}
	
	/**
	 * Runs on whichever instance it is called on, so vport comes from the port captured by that
	 * instance's constructor. Problems reported by the hardware server are expected to come back
	 * inside the response rather than as an exception.
	 */
	private synchronized ActivateFruReturn _activateFru(ActivateFruInputData inputData)
				throws BpcCommandException {
		
		this.peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "activateFru", new String[] { "inputData" }, new Object[] { inputData });
		
		// The request and response are built fresh for each call. sendRequest fills hwsResponse,
		// which is then returned as the command's result.
		HwsActivateFruRequest hwsRequest = new HwsActivateFruRequest(this.peTrace, this.vport, inputData);
		HwsActivateFruResponse hwsResponse = new HwsActivateFruResponse(this.peTrace, inputData);
		sendRequest(hwsRequest, hwsResponse);

		this.peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "activateFru", hwsResponse);
		return hwsResponse;
		
	}
	
	/**
	 * Method used to send an add drawer command to the BPC associated with this
	 * object.
	 * 
	 * <br><br>
	 * The response.commandCompletedSuccessfully() method is used to determine
	 * whether or not the command completed successfully.  If it returns false
	 * then the details of the failure can be obtained using the concrete response object.
	 * 
	 * 
	 * @param inputData The input data for the command.
	 * @return The output data of the command.
	 * @throws BpcCommandException for any unexpected error which occurs during the execution.
	 * Technical problems which occur during the processing of the command will result in the  
	 * commandCompletedSuccessfully() method returning false and the specific failure details 
	 * being present in the returned AddDrawerReturn object rather than an exception being thrown.
	 * Unexpected errors are those which occur outside of the actual command processing, such as 
	 * those encountered when trying to serialize/de-serialize from/to raw bytes.
	 */
	public synchronized AddDrawerReturn addDrawer(AddDrawerInputData inputData)
			throws BpcCommandException {
		
		this.peTrace.traceMethodEntry(this, "public addDrawer");
		
		AddDrawerReturn response = null;
		boolean refreshAndRetry = false;
		Exception saveException = null;
		
		try {
			
			// Same flow as activateFru. A null result here throws on the next line, is caught, and
			// leads to a refresh and retry.
			response = thisInstance._addDrawer(inputData);
			
			boolean commandCompletedSuccessfully = response.commandCompletedSuccessfully();
			
			if (commandCompletedSuccessfully) {
				this.peTrace.traceMessage(this, "public method: addDrawer", " response.commandCompletedSuccessfully is true");
				this.peTrace.traceMessage(this, "public method: addDrawer", " response return code value is " + response.getReturnCode().getReturnCodeValue());
			} else {
				this.peTrace.traceMessage(this, "public method: addDrawer", " response.commandCompletedSuccessfully is false");
				this.peTrace.traceMessage(this, "public method: addDrawer", " response return code value is " + response.getReturnCode().getReturnCodeValue());
			}
			
		    // Only HARDWARE_SERVER_ERROR among the failure codes triggers a refresh and retry.
		    if ((!commandCompletedSuccessfully) && (response.getReturnCode().getReturnCodeValue() == BpcCommandReturnCode.HARDWARE_SERVER_ERROR.getReturnCodeValue())) {
		    	this.peTrace.traceMessage(this, "public method", "HARDWARE_SERVER_ERROR detected - refresh cache and retry");
		    	refreshAndRetry = true;
		    }

		} catch (Exception e) {
			this.peTrace.traceMessage(this, "public method", "exception caught: " + e);
			this.peTrace.traceThrowable(e, e.getClass());
			saveException = e;
			refreshAndRetry = true;
		}
		
	    // On an exception, a null response or a hardware server error, refresh the
	    // cache and reissue the command to the new instance if a different one is obtained.
	    if ((response == null) || (refreshAndRetry)) {

	    	this.peTrace.traceMessage(this, "public method", "Refreshing cache - response null, or exception caught. response=" + response);

	    	// At most one retry per call. If the reissued command throws, the exception reaches
	    	// the caller.
	    	BulkPowerControllerImpl newInstance = refreshCacheAndGetNewInstanceOfMe();

	    	if ((newInstance != null) && (thisInstance != newInstance)) {
	    		
		    	this.peTrace.traceMessage(this, "public method", "thisInstance != newInstance - reissuing command to new instance");

		    	// The retry is synchronized on newInstance while this monitor is still held. It
		    	// uses newInstance's vport.
		    	response = newInstance._addDrawer(inputData);
		    	
		    	this.peTrace.traceMessage(this, "public method", "reissuing completed without exception");
		    	if (response != null) {
		    		// Later calls move to newInstance only when the retry produced a non-null
		    		// response.
		    		thisInstance = newInstance;
		    	}
		    	
	    	} else if (saveException != null) {
	    		
	    		// If the cache didn't get refreshed and if we had an exception,
	    		// then throw that exception
	    		
		    	this.peTrace.traceMessage(this, "public method", "cache not refreshed - rethrowing saved exception");
		    	if (saveException instanceof BpcCommandException) {
		    		throw (BpcCommandException) saveException;
				} else {
					// The wrapping request uses this object's vport and is used only to describe
					// the failed command.
					HwsAddDrawerRequest hwsRequest = new HwsAddDrawerRequest(this.peTrace, this.vport, inputData);
					throw new BpcCommandException(hwsRequest, saveException);
				}
	    	}
	    }

		this.peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "public getCecState", response);
		return response;
	}
	
	/**
	 * Runs on the instance it is called on, using that instance's vport.
	 */
	private synchronized AddDrawerReturn _addDrawer(AddDrawerInputData inputData)
				throws BpcCommandException {

		this.peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "addDrawer", new String[] { "inputData" }, new Object[] { inputData });

		HwsAddDrawerRequest hwsRequest = new HwsAddDrawerRequest(this.peTrace, this.vport, inputData);
		HwsAddDrawerResponse hwsResponse = new HwsAddDrawerResponse(this.peTrace, inputData);
		sendRequest(hwsRequest, hwsResponse);

		this.peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "addDrawer", hwsResponse);
		return hwsResponse;
		
	}
	
	/**
	 * Method used to send an auto code download (ACDL) command to the BPC associated with this
	 * object.
	 * 
	 * <br><br>
	 * The response.commandCompletedSuccessfully() method is used to determine
	 * whether or not the command completed successfully.  If it returns false
	 * then the details of the failure can be obtained using the concrete response object.
	 * 
	 * 
	 * @param inInputData The input data for the command.
	 * @return The output data of the command.
	 * @throws BpcCommandException for any unexpected error which occurs during the execution.
	 * Technical problems which occur during the processing of the command will result in the  
	 * commandCompletedSuccessfully() method returning false and the specific failure details 
	 * being present in the returned AutoCodeDownloadReturn object rather than an exception being thrown.
	 * Unexpected errors are those which occur outside of the actual command processing, such as 
	 * those encountered when trying to serialize/de-serialize from/to raw bytes.
	 */
	public synchronized AutoCodeDownloadReturn autoCodeDownload(AutoCodeDownloadInputData inInputData)
				throws BpcCommandException {
		
		this.peTrace.traceMethodEntry(this, "public autoCodeDownload");

		AutoCodeDownloadReturn response = null;
		boolean refreshAndRetry = false;
		Exception saveException = null;
		
		try {
			
			// Same flow as activateFru. A null result from the first attempt is handled as an
			// exception and retried once.
			response = thisInstance._autoCodeDownload(inInputData);
			
			boolean commandCompletedSuccessfully = response.commandCompletedSuccessfully();
			
			if (commandCompletedSuccessfully) {
				this.peTrace.traceMessage(this, "public method: autoCodeDownload", " response.commandCompletedSuccessfully is true");
				this.peTrace.traceMessage(this, "public method: autoCodeDownload", " response return code value is " + response.getReturnCode().getReturnCodeValue());
			} else {
				this.peTrace.traceMessage(this, "public method: autoCodeDownload", " response.commandCompletedSuccessfully is false");
				this.peTrace.traceMessage(this, "public method: autoCodeDownload", " response return code value is " + response.getReturnCode().getReturnCodeValue());
			}
			
		    // A failure with any other return code is returned without a retry.
		    if ((!commandCompletedSuccessfully) && (response.getReturnCode().getReturnCodeValue() == BpcCommandReturnCode.HARDWARE_SERVER_ERROR.getReturnCodeValue())) {
		    	this.peTrace.traceMessage(this, "public method", "HARDWARE_SERVER_ERROR detected - refresh cache and retry");
		    	refreshAndRetry = true;
		    }

		} catch (Exception e) {
			this.peTrace.traceMessage(this, "public method", "exception caught: " + e);
			this.peTrace.traceThrowable(e, e.getClass());
			saveException = e;
			refreshAndRetry = true;
		}
		
	    // On an exception, a null response or a hardware server error, refresh the
	    // cache and reissue the command to the new instance if a different one is obtained.
	    if ((response == null) || (refreshAndRetry)) {

	    	this.peTrace.traceMessage(this, "public method", "Refreshing cache - response null, or exception caught. response=" + response);

	    	// At most one retry per call. Exceptions from the reissued command are not caught.
	    	BulkPowerControllerImpl newInstance = refreshCacheAndGetNewInstanceOfMe();

	    	if ((newInstance != null) && (thisInstance != newInstance)) {
	    		
		    	this.peTrace.traceMessage(this, "public method", "thisInstance != newInstance - reissuing command to new instance");

		    	// The retry runs under newInstance's lock as well as this one, using newInstance's
		    	// vport.
		    	response = newInstance._autoCodeDownload(inInputData);
		    	
		    	this.peTrace.traceMessage(this, "public method", "reissuing completed without exception");
		    	if (response != null) {
		    		thisInstance = newInstance;
		    	}
		    	
	    	} else if (saveException != null) {
	    		
	    		// If the cache didn't get refreshed and if we had an exception,
	    		// then throw that exception
	    		
		    	this.peTrace.traceMessage(this, "public method", "cache not refreshed - rethrowing saved exception");
		    	if (saveException instanceof BpcCommandException) {
		    		throw (BpcCommandException) saveException;
		    	} else {
		    		// Only non-BpcCommandException failures are wrapped. A BpcCommandException is
		    		// rethrown as is on the branch above.
		    		HwsAcdlRequest hwsRequest = new HwsAcdlRequest(this.peTrace, this.vport, inInputData);
		    		throw new BpcCommandException(hwsRequest, saveException);
		    	}
	    	}
	    }

		this.peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "public getCecState", response);
		return response;
	}
	
	/**
	 * Runs on the instance it is called on, using that instance's vport.
	 */
	private synchronized AutoCodeDownloadReturn _autoCodeDownload(AutoCodeDownloadInputData inInputData)
		throws BpcCommandException {

		this.peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "autoCodeDownload", new String[] { "inputData" }, new Object[] { inInputData });

		HwsAcdlRequest hwsRequest = new HwsAcdlRequest(this.peTrace, this.vport, inInputData);
		HwsAcdlResponse hwsResponse = new HwsAcdlResponse(this.peTrace, inInputData);
		sendRequest(hwsRequest, hwsResponse);

		this.peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "autoCodeDownload", hwsResponse);
		return hwsResponse;
		
	}

	/** Method used to send a deactivate FRU command to the BPC associated with this object.
	 * 
	 * <br><br>
	 * The response.commandCompletedSuccessfully() method is used to determine
	 * whether or not the command completed successfully.  If it returns false
	 * then the details of the failure can be obtained using the concrete response object.
	 * 
	 * 
	 * @param inInputData The input data for the command.
	 * @return The output data of the command.
	 * @throws BpcCommandException for any unexpected error which occurs during the execution.
	 * Technical problems which occur during the processing of the command will result in the  
	 * commandCompletedSuccessfully() method returning false and the specific failure details 
	 * being present in the returned DeactivateFruReturn object rather than an exception being thrown.
	 * Unexpected errors are those which occur outside of the actual command processing, such as 
	 * those encountered when trying to serialize/de-serialize from/to raw bytes.
	 */
	public synchronized DeactivateFruReturn deactivateFru(DeactivateFruInputData inInputData)
			throws BpcCommandException {
		
		this.peTrace.traceMethodEntry(this, "public deactivateFru");

		DeactivateFruReturn response = null;
		boolean refreshAndRetry = false;
		Exception saveException = null;
		
		try {
			
			// Same flow as activateFru. The retry decision covers both exceptions and a
			// HARDWARE_SERVER_ERROR response.
			response = thisInstance._deactivateFru(inInputData);
			
			boolean commandCompletedSuccessfully = response.commandCompletedSuccessfully();
			
			if (commandCompletedSuccessfully) {
				this.peTrace.traceMessage(this, "public method: deactivateFru", " response.commandCompletedSuccessfully is true");
				this.peTrace.traceMessage(this, "public method: deactivateFru", " response return code value is " + response.getReturnCode().getReturnCodeValue());
			} else {
				this.peTrace.traceMessage(this, "public method: deactivateFru", " response.commandCompletedSuccessfully is false");
				this.peTrace.traceMessage(this, "public method: deactivateFru", " response return code value is " + response.getReturnCode().getReturnCodeValue());
			}
			
		    if ((!commandCompletedSuccessfully) && (response.getReturnCode().getReturnCodeValue() == BpcCommandReturnCode.HARDWARE_SERVER_ERROR.getReturnCodeValue())) {
		    	this.peTrace.traceMessage(this, "public method", "HARDWARE_SERVER_ERROR detected - refresh cache and retry");
		    	refreshAndRetry = true;
		    }

		} catch (Exception e) {
			this.peTrace.traceMessage(this, "public method", "exception caught: " + e);
			this.peTrace.traceThrowable(e, e.getClass());
			saveException = e;
			refreshAndRetry = true;
		}
		
	    // On an exception, a null response or a hardware server error, refresh the
	    // cache and reissue the command to the new instance if a different one is obtained.
	    if ((response == null) || (refreshAndRetry)) {

	    	this.peTrace.traceMessage(this, "public method", "Refreshing cache - response null, or exception caught. response=" + response);

	    	// At most one retry. If the same instance or null comes back, there is no reissue.
	    	BulkPowerControllerImpl newInstance = refreshCacheAndGetNewInstanceOfMe();

	    	if ((newInstance != null) && (thisInstance != newInstance)) {
	    		
		    	this.peTrace.traceMessage(this, "public method", "thisInstance != newInstance - reissuing command to new instance");

		    	response = newInstance._deactivateFru(inInputData);
		    	
		    	this.peTrace.traceMessage(this, "public method", "reissuing completed without exception");
		    	if (response != null) {
		    		// The instance is switched only on a non-null retry response.
		    		thisInstance = newInstance;
		    	}
		    	
	    	} else if (saveException != null) {
	    		
	    		// If the cache didn't get refreshed and if we had an exception,
	    		// then throw that exception
	    		
		    	this.peTrace.traceMessage(this, "public method", "cache not refreshed - rethrowing saved exception");
		    	if (saveException instanceof BpcCommandException) {
		    		throw (BpcCommandException) saveException;
		    	} else {
		    		// The wrapping request is built from this object's vport for context only.
		    		HwsDeactivateFruRequest hwsRequest = new HwsDeactivateFruRequest(this.peTrace, this.vport, inInputData);
		    		throw new BpcCommandException(hwsRequest, saveException);
		    	}
	    	}
	    }

		this.peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "public getCecState", response);
		return response;
	}
	
	/**
	 * Runs on the instance it is called on, using that instance's vport.
	 */
	private synchronized DeactivateFruReturn _deactivateFru(DeactivateFruInputData inInputData)
			throws BpcCommandException {

		this.peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "deactivateFru", new String[] { "inputData" }, new Object[] { inInputData });

		HwsDeactivateFruRequest hwsRequest = new HwsDeactivateFruRequest(this.peTrace, this.vport, inInputData);		
		HwsDeactivateFruResponse hwsResponse = new HwsDeactivateFruResponse(this.peTrace, inInputData);
		sendRequest(hwsRequest, hwsResponse);

		this.peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "deactivateFru", hwsResponse);
		return hwsResponse;
	}
	
	/**
	 * Method used to send the Get BPC State command to the BPC associated with this
	 * object.
	 * 
	 * <br><br>
	 * The response.commandCompletedSuccessfully() method is used to determine
	 * whether or not the command completed successfully.  If it returns false
	 * then the details of the failure can be obtained using the concrete response object.
	 * 
	 * 
	 * @param inInputData The input data for the command.
	 * @return The output data of the command.
	 * @throws BpcCommandException for any unexpected error which occurs during the execution.
	 * Technical problems which occur during the processing of the command will result in the  
	 * commandCompletedSuccessfully() method returning false and the specific failure details 
	 * being present in the returned GetBpcStateReturn object rather than an exception being thrown.
	 * Unexpected errors are those which occur outside of the actual command processing, such as 
	 * those encountered when trying to serialize/de-serialize from/to raw bytes.
	 */
	public synchronized GetBpcStateReturn getBpcState(GetBpcStateInputData inInputData)
				throws BpcCommandException {
		
		this.peTrace.traceMethodEntry(this, "public getBpcState");
		
		GetBpcStateReturn response = null;
		boolean refreshAndRetry = false;
		Exception saveException = null;
		
		try {
			
			// Same flow as activateFru. A null first response throws on the next line and is
			// retried through the catch.
			response = thisInstance._getBpcState(inInputData);
			
			boolean commandCompletedSuccessfully = response.commandCompletedSuccessfully();
			
			if (commandCompletedSuccessfully) {
				this.peTrace.traceMessage(this, "public method: getBpcState", " response.commandCompletedSuccessfully is true");
				this.peTrace.traceMessage(this, "public method: getBpcState", " response return code value is " + response.getReturnCode().getReturnCodeValue());
			} else {
				this.peTrace.traceMessage(this, "public method: getBpcState", " response.commandCompletedSuccessfully is false");
				this.peTrace.traceMessage(this, "public method: getBpcState", " response return code value is " + response.getReturnCode().getReturnCodeValue());
			}
			
		    // Only HARDWARE_SERVER_ERROR leads to a retry. Other failed responses are returned to
		    // the caller.
		    if ((!commandCompletedSuccessfully) && (response.getReturnCode().getReturnCodeValue() == BpcCommandReturnCode.HARDWARE_SERVER_ERROR.getReturnCodeValue())) {
		    	this.peTrace.traceMessage(this, "public method", "HARDWARE_SERVER_ERROR detected - refresh cache and retry");
		    	refreshAndRetry = true;
		    }
			
		} catch (Exception e) {
			this.peTrace.traceMessage(this, "public method", "exception caught: " + e);
			this.peTrace.traceThrowable(e, e.getClass());
			saveException = e;
			refreshAndRetry = true;
		}
		
	    // On an exception, a null response or a hardware server error, refresh the
	    // cache and reissue the command to the new instance if a different one is obtained.
	    if ((response == null) || (refreshAndRetry)) {

	    	this.peTrace.traceMessage(this, "public method", "Refreshing cache - response null, or exception caught. response=" + response);

	    	// At most one retry per call. An exception from the reissue propagates uncaught.
	    	BulkPowerControllerImpl newInstance = refreshCacheAndGetNewInstanceOfMe();

	    	if ((newInstance != null) && (thisInstance != newInstance)) {
	    		
		    	this.peTrace.traceMessage(this, "public method", "thisInstance != newInstance - reissuing command to new instance");

		    	response = newInstance._getBpcState(inInputData);
		    	
		    	this.peTrace.traceMessage(this, "public method", "reissuing completed without exception");
		    	if (response != null) {
		    		// Later calls use newInstance only after it returned a non-null response.
		    		thisInstance = newInstance;
		    	}
		    	
	    	} else if (saveException != null) {
	    		
	    		// If the cache didn't get refreshed and if we had an exception,
	    		// then throw that exception
	    		
		    	this.peTrace.traceMessage(this, "public method", "cache not refreshed - rethrowing saved exception");
		    	if (saveException instanceof BpcCommandException) {
		    		throw (BpcCommandException) saveException;
		    	} else {
		    		// Non-BpcCommandException failures are wrapped with a request built on this
		    		// object's vport.
		    		HwsGetBpcStateRequest hwsRequest = new HwsGetBpcStateRequest(this.peTrace, this.vport, inInputData);
		    		throw new BpcCommandException(hwsRequest, saveException);
		    	}
	    	}
	    }

		this.peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "public getCecState", response);
		return response;
	}
	
	/**
	 * Runs on the instance it is called on, using that instance's vport.
	 */
	private synchronized GetBpcStateReturn _getBpcState(GetBpcStateInputData inInputData)
			throws BpcCommandException {

		this.peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "getBpcState", new String[] { "inputData" }, new Object[] { inInputData });
		
		HwsGetBpcStateRequest hwsRequest = new HwsGetBpcStateRequest(this.peTrace, this.vport, inInputData);
		HwsGetBpcStateResponse hwsResponse = new HwsGetBpcStateResponse(this.peTrace, inInputData);
		sendRequest(hwsRequest, hwsResponse);

		this.peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "getBpcState", hwsResponse);
		return hwsResponse;
	}

}
