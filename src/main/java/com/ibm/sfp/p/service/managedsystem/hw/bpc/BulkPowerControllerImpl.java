/*
 * Wraps one bulk power controller reached through a hardware server virtual port. Each command
 * call becomes a typed request and response pair, sent over a pooled hardware server connection
 * and checked for failure status. Every public command method first sends through the instance
 * held in thisInstance. When that throws or returns the HARDWARE_SERVER_ERROR code, it asks the
 * managed system's service interface factory, found through this object's MTMS, for an instance
 * from a refreshed cache, reissues the command once there and adopts that instance for later
 * calls. The private underscore methods build the request and response, and sendRequest borrows a
 * connection, verifies or reconnects it, sends, checks return codes and hands the connection back
 * to the pool. A static main acts as a command-line tool: it picks a run method by the first
 * argument, parses key=value parameters, builds a controller for the given vport and prints the
 * result or a usage text.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.managedsystem.hw.BpaFspConnectionPort;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerConnectionPool;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerException;
import com.ibm.sfp.p.service.managedsystem.hw.InterfaceVersionFamily;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.RvProperty;
import com.ibm.sfp.p.service.managedsystem.hw.FspResponseStatus;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerConnection;
import com.ibm.sfp.p.service.managedsystem.hw.HwsCmdLineRequestTraceObjectFactory;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;
import com.ibm.sfp.p.service.utils.MtmsParseException;
import com.ibm.sfp.p.service.utils.LocationCode;
import com.ibm.sfp.p.service.utils.LocationCodeParseException;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerObjectFactory;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerObjectFactoryImpl;
import com.ibm.sfp.p.service.ServiceInterfaceObjectFactory2;
import com.ibm.sfp.p.service.managedsystem.ManagedSystem;
import com.ibm.sfp.p.service.managedsystem.ManagedSystemManager;

public class BulkPowerControllerImpl implements BulkPowerControllerA, BulkPowerControllerB {

	/**
	 * Each of these constants equals a first command-line argument that main matches to choose a
	 * run method, but main compares against equal string literals, so editing a constant alone
	 * does not change what main accepts.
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
	 * Reads everything the command methods need from the pool's connection port in one go: the
	 * virtual port put into every request, the MTMS used to find the managed system when the cache
	 * is refreshed, and the interface version family that some inputs and responses are built
	 * with. Only the port lookup is wrapped; a HardwareServerException there becomes
	 * BulkPowerControllerInstantiationException and the object is never handed out.
	 */
	private BulkPowerControllerImpl(PETrace inPETrace, HardwareServerConnectionPool<BpaFspConnectionPort> inHwsConnPool) throws BulkPowerControllerInstantiationException {

		inPETrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "ctor", new String[] { "inPETrace", "inHwsConnPool" }, new Object[] { inPETrace, inHwsConnPool });

		this.peTrace = inPETrace;
		this.hwsConnPool = inHwsConnPool;
		// The property text is parsed as a decimal int outside the try block below, so a
		// non-numeric value raises NumberFormatException to the caller directly instead of an
		// instantiation exception; the number is passed unchanged to waitForConnection in
		// getHwsConnection.
		this.maxHwsConnWait = Integer.valueOf(RvProperty.HWS_BPA_FSP_CONNECTION_TIMEOUT.getValue()); 
		
		try {
			BpaFspConnectionPort bpaFspConnPort = inHwsConnPool.getConnectionPort();
			// If the port number is wider than a short, the cast keeps only its low 16 bits, and
			// that short is what every request built by this object carries.
			this.vport = (short) bpaFspConnPort.getVirtualPortNumber();
			this.mtms = bpaFspConnPort.getMtms();
			this.interfaceVersionFamily = bpaFspConnPort.getInterfaceVersionFamily();
		} catch (HardwareServerException e) {
			BulkPowerControllerInstantiationException exc = new BulkPowerControllerInstantiationException(e);
			this.peTrace.traceMethodExceptionExit(this.getClass(), "ctor", exc);
			throw exc;
		}

		// thisInstance begins as this object and is set only after the port details were read
		// successfully; the command methods may later replace it with an instance from a refreshed
		// cache, while vport, mtms and the pool of this object keep the values captured here.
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
		
		// Each call builds a new instance, which reads the pool's connection port again; callers
		// only see it through the BulkPowerController type.
		return new BulkPowerControllerImpl(inPETrace, inHwsConnPool);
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
		
		// Only this object's monitor is held by this public method; the command itself goes to
		// thisInstance, whose synchronized underscore method takes that instance's own monitor,
		// which after a refresh is a different object from this one.
		this.peTrace.traceMethodEntry(this, "public activateFru");
		
		// response stays null when the first attempt throws, and the null test after the catch
		// then treats it like an exception.
		ActivateFruReturn response = null;
		boolean refreshAndRetry = false;
		Exception saveException = null;
		
		try {
			
			// The first attempt goes to the instance adopted last, so once a refresh has succeeded
			// every later call skips the original instance and its pool.
			response = thisInstance._activateFru(inputData);
			
			// Reading the result can only throw if the underscore method returned null; any
			// exception from this block, including one from the trace calls, is caught below and
			// leads to a refresh.
			boolean commandCompletedSuccessfully = response.commandCompletedSuccessfully();
			
			if (commandCompletedSuccessfully) {
				this.peTrace.traceMessage(this, "public method: activateFru", " response.commandCompletedSuccessfully is true");
				this.peTrace.traceMessage(this, "public method: activateFru", " response return code value is " + response.getReturnCode().getReturnCodeValue());
			} else {
				this.peTrace.traceMessage(this, "public method: activateFru", " response.commandCompletedSuccessfully is false");
				this.peTrace.traceMessage(this, "public method: activateFru", " response return code value is " + response.getReturnCode().getReturnCodeValue());
			}
			
		    // Only the HARDWARE_SERVER_ERROR return code causes a refresh; for example a response
		    // with commandCompletedSuccessfully false and any other return code is returned to the
		    // caller as it is, with no retry.
		    if ((!commandCompletedSuccessfully) && (response.getReturnCode().getReturnCodeValue() == BpcCommandReturnCode.HARDWARE_SERVER_ERROR.getReturnCodeValue())) {
		    	this.peTrace.traceMessage(this, "public method", "HARDWARE_SERVER_ERROR detected - refresh cache and retry");
		    	refreshAndRetry = true;
		    }

		} catch (Exception e) {
			this.peTrace.traceMessage(this, "public method", "exception caught: " + e);
			this.peTrace.traceThrowable(e, e.getClass());
			// The exception is only kept, not thrown, at this point; it is rethrown later only if
			// the refresh does not produce a different instance to retry on.
			saveException = e;
			refreshAndRetry = true;
		}
		
	    // On an exception, a null response or a hardware server error, refresh the
	    // cache and reissue the command to the new instance if a different one is obtained.
	    if ((response == null) || (refreshAndRetry)) {

	    	this.peTrace.traceMessage(this, "public method", "Refreshing cache - response null, or exception caught. response=" + response);

	    	// refreshCacheAndGetNewInstanceOfMe falls back to the current thisInstance when the
	    	// refresh fails or yields the same object, so the identity test below is what decides
	    	// whether a second attempt happens.
	    	BulkPowerControllerImpl newInstance = refreshCacheAndGetNewInstanceOfMe();

	    	if ((newInstance != null) && (thisInstance != newInstance)) {
	    		
		    	this.peTrace.traceMessage(this, "public method", "thisInstance != newInstance - reissuing command to new instance");

		    	// The reissue is not inside a try, so an exception from the second attempt goes
		    	// straight to the caller and the exception saved from the first attempt is
		    	// dropped; there is never more than one retry per call.
		    	response = newInstance._activateFru(inputData);
		    	
		    	this.peTrace.traceMessage(this, "public method", "reissuing completed without exception");
		    	if (response != null) {
		    		// The new instance is adopted only after it produced a response, so later
		    		// calls start with it; an exception from the reissue leaves thisInstance
		    		// unchanged.
		    		thisInstance = newInstance;
		    	}
		    	
	    	} else if (saveException != null) {
	    		
	    		// If the cache didn't get refreshed and if we had an exception,
	    		// then throw that exception
	    		
		    	this.peTrace.traceMessage(this, "public method", "cache not refreshed - rethrowing saved exception");
		    	// A BpcCommandException from the first attempt is rethrown untouched; any other
		    	// exception type is wrapped together with a request rebuilt from this object's
		    	// vport and the same input data, so callers only ever see BpcCommandException.
		    	if (saveException instanceof BpcCommandException) {
		    		throw (BpcCommandException) saveException;
		    	} else {
		    		HwsActivateFruRequest hwsRequest = new HwsActivateFruRequest(this.peTrace, this.vport, inputData);
		    		throw new BpcCommandException(hwsRequest, saveException);
		    	}
	    	}
	    }

		// Reached with the first response when it succeeded or failed with a code other than
		// HARDWARE_SERVER_ERROR, with the reissued response after a successful retry, or with the
		// unsuccessful HARDWARE_SERVER_ERROR response when no different instance was found and
		// nothing was thrown.
		this.peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "public getCecState", response);
		return response;
	}
	
	/**
	 * The request carries this instance's vport and the response object is bound to the same input
	 * data; sendRequest fills the response in place, so the method returns a freshly created,
	 * non-null response, while transport and status failures arrive as BpcCommandException
	 * instead.
	 */
	private synchronized ActivateFruReturn _activateFru(ActivateFruInputData inputData)
				throws BpcCommandException {
		
		this.peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "activateFru", new String[] { "inputData" }, new Object[] { inputData });
		
		HwsActivateFruRequest hwsRequest = new HwsActivateFruRequest(this.peTrace, this.vport, inputData);
		HwsActivateFruResponse hwsResponse = new HwsActivateFruResponse(this.peTrace, inputData);
		// Throws before returning when no connection is available, when the send fails, or when
		// verifyReturnCodes rejects the response; in each case the wrapper catches it and may
		// retry on a refreshed instance.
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
		
		// Same refresh-and-retry wrapper as activateFru: one attempt on thisInstance, then at most
		// one reissue on a different instance obtained from a refreshed cache.
		this.peTrace.traceMethodEntry(this, "public addDrawer");
		
		AddDrawerReturn response = null;
		boolean refreshAndRetry = false;
		Exception saveException = null;
		
		try {
			
			// Example path: the first attempt throws a BpcCommandException because no connection
			// arrived in time; response stays null, the exception is saved, and the refresh
			// decides between a reissue and a rethrow.
			response = thisInstance._addDrawer(inputData);
			
			boolean commandCompletedSuccessfully = response.commandCompletedSuccessfully();
			
			if (commandCompletedSuccessfully) {
				this.peTrace.traceMessage(this, "public method: addDrawer", " response.commandCompletedSuccessfully is true");
				this.peTrace.traceMessage(this, "public method: addDrawer", " response return code value is " + response.getReturnCode().getReturnCodeValue());
			} else {
				this.peTrace.traceMessage(this, "public method: addDrawer", " response.commandCompletedSuccessfully is false");
				this.peTrace.traceMessage(this, "public method: addDrawer", " response return code value is " + response.getReturnCode().getReturnCodeValue());
			}
			
		    // A failed response with HARDWARE_SERVER_ERROR is kept in response; if the refresh
		    // gives no different instance, that same unsuccessful response is returned instead of
		    // throwing, because no exception was saved.
		    if ((!commandCompletedSuccessfully) && (response.getReturnCode().getReturnCodeValue() == BpcCommandReturnCode.HARDWARE_SERVER_ERROR.getReturnCodeValue())) {
		    	this.peTrace.traceMessage(this, "public method", "HARDWARE_SERVER_ERROR detected - refresh cache and retry");
		    	refreshAndRetry = true;
		    }

		} catch (Exception e) {
			this.peTrace.traceMessage(this, "public method", "exception caught: " + e);
			this.peTrace.traceThrowable(e, e.getClass());
			// The saved exception is the first attempt's exception; an exception thrown by the
			// reissue below is never saved and replaces it.
			saveException = e;
			refreshAndRetry = true;
		}
		
	    // On an exception, a null response or a hardware server error, refresh the
	    // cache and reissue the command to the new instance if a different one is obtained.
	    if ((response == null) || (refreshAndRetry)) {

	    	this.peTrace.traceMessage(this, "public method", "Refreshing cache - response null, or exception caught. response=" + response);

	    	// The refresh works from this object's mtms, captured in the constructor, not from the
	    	// adopted instance's fields.
	    	BulkPowerControllerImpl newInstance = refreshCacheAndGetNewInstanceOfMe();

	    	if ((newInstance != null) && (thisInstance != newInstance)) {
	    		
		    	this.peTrace.traceMessage(this, "public method", "thisInstance != newInstance - reissuing command to new instance");

		    	// The same input data object is sent again; the reissue builds new request and
		    	// response objects, so nothing filled in during the first attempt is reused.
		    	response = newInstance._addDrawer(inputData);
		    	
		    	this.peTrace.traceMessage(this, "public method", "reissuing completed without exception");
		    	if (response != null) {
		    		// From here on this wrapper routes every addDrawer call, and every other
		    		// command, to the new instance, since all wrappers share thisInstance.
		    		thisInstance = newInstance;
		    	}
		    	
	    	} else if (saveException != null) {
	    		
	    		// If the cache didn't get refreshed and if we had an exception,
	    		// then throw that exception
	    		
		    	this.peTrace.traceMessage(this, "public method", "cache not refreshed - rethrowing saved exception");
		    	// When no different instance exists, a BpcCommandException is passed on unchanged,
		    	// while for example a NullPointerException is wrapped with a new add-drawer
		    	// request built from this object's vport.
		    	if (saveException instanceof BpcCommandException) {
		    		throw (BpcCommandException) saveException;
				} else {
					HwsAddDrawerRequest hwsRequest = new HwsAddDrawerRequest(this.peTrace, this.vport, inputData);
					throw new BpcCommandException(hwsRequest, saveException);
				}
	    	}
	    }

		this.peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "public getCecState", response);
		return response;
	}
	
	/**
	 * Builds the add-drawer request with this instance's vport, lets sendRequest fill the
	 * response, and returns that response object; it holds this instance's monitor for the whole
	 * round trip.
	 */
	private synchronized AddDrawerReturn _addDrawer(AddDrawerInputData inputData)
				throws BpcCommandException {

		this.peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "addDrawer", new String[] { "inputData" }, new Object[] { inputData });

		HwsAddDrawerRequest hwsRequest = new HwsAddDrawerRequest(this.peTrace, this.vport, inputData);
		HwsAddDrawerResponse hwsResponse = new HwsAddDrawerResponse(this.peTrace, inputData);
		// On success the response has passed verifyReturnCodes, so it has no bad-response flag and
		// either a NO_ERROR FSP status or one set by the BPC.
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
		
		// Public ACDL wrapper with the shared retry rule: an exception, a null result or a
		// HARDWARE_SERVER_ERROR return code triggers one cache refresh and at most one reissue.
		this.peTrace.traceMethodEntry(this, "public autoCodeDownload");

		AutoCodeDownloadReturn response = null;
		boolean refreshAndRetry = false;
		Exception saveException = null;
		
		try {
			
			// inInputData is passed unchanged to whichever instance runs the command, including a
			// retry on a refreshed instance.
			response = thisInstance._autoCodeDownload(inInputData);
			
			boolean commandCompletedSuccessfully = response.commandCompletedSuccessfully();
			
			if (commandCompletedSuccessfully) {
				this.peTrace.traceMessage(this, "public method: autoCodeDownload", " response.commandCompletedSuccessfully is true");
				this.peTrace.traceMessage(this, "public method: autoCodeDownload", " response return code value is " + response.getReturnCode().getReturnCodeValue());
			} else {
				this.peTrace.traceMessage(this, "public method: autoCodeDownload", " response.commandCompletedSuccessfully is false");
				this.peTrace.traceMessage(this, "public method: autoCodeDownload", " response return code value is " + response.getReturnCode().getReturnCodeValue());
			}
			
		    // A successful response, or an unsuccessful one with any return code other than
		    // HARDWARE_SERVER_ERROR, skips the refresh entirely and is returned below.
		    if ((!commandCompletedSuccessfully) && (response.getReturnCode().getReturnCodeValue() == BpcCommandReturnCode.HARDWARE_SERVER_ERROR.getReturnCodeValue())) {
		    	this.peTrace.traceMessage(this, "public method", "HARDWARE_SERVER_ERROR detected - refresh cache and retry");
		    	refreshAndRetry = true;
		    }

		} catch (Exception e) {
			this.peTrace.traceMessage(this, "public method", "exception caught: " + e);
			this.peTrace.traceThrowable(e, e.getClass());
			// Setting refreshAndRetry here is what makes the exception path also try a refresh;
			// response is still null at this point because the assignment above did not complete.
			saveException = e;
			refreshAndRetry = true;
		}
		
	    // On an exception, a null response or a hardware server error, refresh the
	    // cache and reissue the command to the new instance if a different one is obtained.
	    if ((response == null) || (refreshAndRetry)) {

	    	this.peTrace.traceMessage(this, "public method", "Refreshing cache - response null, or exception caught. response=" + response);

	    	// The refresh asks the managed system's service interface factory to rebuild its
	    	// interfaces and then to create a BulkPowerControllerImpl; any failure there just
	    	// yields the current instance.
	    	BulkPowerControllerImpl newInstance = refreshCacheAndGetNewInstanceOfMe();

	    	if ((newInstance != null) && (thisInstance != newInstance)) {
	    		
		    	this.peTrace.traceMessage(this, "public method", "thisInstance != newInstance - reissuing command to new instance");

		    	// The second attempt runs on the new instance with its own vport and pool; its
		    	// exceptions are not caught in this method.
		    	response = newInstance._autoCodeDownload(inInputData);
		    	
		    	this.peTrace.traceMessage(this, "public method", "reissuing completed without exception");
		    	if (response != null) {
		    		// Adopting the instance is shared state for all command methods of this
		    		// object, not only autoCodeDownload.
		    		thisInstance = newInstance;
		    	}
		    	
	    	} else if (saveException != null) {
	    		
	    		// If the cache didn't get refreshed and if we had an exception,
	    		// then throw that exception
	    		
		    	this.peTrace.traceMessage(this, "public method", "cache not refreshed - rethrowing saved exception");
		    	// Rethrown only when the first attempt threw and the refresh produced no different
		    	// instance; a HARDWARE_SERVER_ERROR response with no exception is returned
		    	// instead.
		    	if (saveException instanceof BpcCommandException) {
		    		throw (BpcCommandException) saveException;
		    	} else {
		    		HwsAcdlRequest hwsRequest = new HwsAcdlRequest(this.peTrace, this.vport, inInputData);
		    		throw new BpcCommandException(hwsRequest, saveException);
		    	}
	    	}
	    }

		this.peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "public getCecState", response);
		return response;
	}
	
	/**
	 * Creates the ACDL request and response for this instance's vport and runs them through
	 * sendRequest; the filled response is returned as the interface type.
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
		
		// Deactivate-FRU wrapper using the shared pattern; the four outcomes are a first-try
		// result, a reissued result, a returned HARDWARE_SERVER_ERROR response, or a thrown
		// BpcCommandException.
		this.peTrace.traceMethodEntry(this, "public deactivateFru");

		DeactivateFruReturn response = null;
		boolean refreshAndRetry = false;
		Exception saveException = null;
		
		try {
			
			// Example: thisInstance's connection pool times out, _deactivateFru throws, and the
			// wrapper then refreshes; if the refreshed factory hands back a different instance,
			// the FRU deactivation is sent once more through that instance's pool.
			response = thisInstance._deactivateFru(inInputData);
			
			boolean commandCompletedSuccessfully = response.commandCompletedSuccessfully();
			
			if (commandCompletedSuccessfully) {
				this.peTrace.traceMessage(this, "public method: deactivateFru", " response.commandCompletedSuccessfully is true");
				this.peTrace.traceMessage(this, "public method: deactivateFru", " response return code value is " + response.getReturnCode().getReturnCodeValue());
			} else {
				this.peTrace.traceMessage(this, "public method: deactivateFru", " response.commandCompletedSuccessfully is false");
				this.peTrace.traceMessage(this, "public method: deactivateFru", " response return code value is " + response.getReturnCode().getReturnCodeValue());
			}
			
		    // Both conditions are needed: a HARDWARE_SERVER_ERROR code alone does not trigger the
		    // retry when commandCompletedSuccessfully reports true.
		    if ((!commandCompletedSuccessfully) && (response.getReturnCode().getReturnCodeValue() == BpcCommandReturnCode.HARDWARE_SERVER_ERROR.getReturnCodeValue())) {
		    	this.peTrace.traceMessage(this, "public method", "HARDWARE_SERVER_ERROR detected - refresh cache and retry");
		    	refreshAndRetry = true;
		    }

		} catch (Exception e) {
			this.peTrace.traceMessage(this, "public method", "exception caught: " + e);
			this.peTrace.traceThrowable(e, e.getClass());
			// Any Exception is caught here, checked or unchecked; Errors are not, and they leave
			// the method without a refresh.
			saveException = e;
			refreshAndRetry = true;
		}
		
	    // On an exception, a null response or a hardware server error, refresh the
	    // cache and reissue the command to the new instance if a different one is obtained.
	    if ((response == null) || (refreshAndRetry)) {

	    	this.peTrace.traceMessage(this, "public method", "Refreshing cache - response null, or exception caught. response=" + response);

	    	// When the refresh fails, the returned object is thisInstance itself, so the branch
	    	// below that reissues is skipped.
	    	BulkPowerControllerImpl newInstance = refreshCacheAndGetNewInstanceOfMe();

	    	if ((newInstance != null) && (thisInstance != newInstance)) {
	    		
		    	this.peTrace.traceMessage(this, "public method", "thisInstance != newInstance - reissuing command to new instance");

		    	// A retry is only attempted when the new instance is a different object, so the
		    	// same BPC is never asked twice through the same instance in one call.
		    	response = newInstance._deactivateFru(inInputData);
		    	
		    	this.peTrace.traceMessage(this, "public method", "reissuing completed without exception");
		    	if (response != null) {
		    		thisInstance = newInstance;
		    	}
		    	
	    	} else if (saveException != null) {
	    		
	    		// If the cache didn't get refreshed and if we had an exception,
	    		// then throw that exception
	    		
		    	this.peTrace.traceMessage(this, "public method", "cache not refreshed - rethrowing saved exception");
		    	// The wrapped exception's request is rebuilt with this object's vport, which after
		    	// an earlier refresh can differ from the vport of the instance that actually
		    	// failed.
		    	if (saveException instanceof BpcCommandException) {
		    		throw (BpcCommandException) saveException;
		    	} else {
		    		HwsDeactivateFruRequest hwsRequest = new HwsDeactivateFruRequest(this.peTrace, this.vport, inInputData);
		    		throw new BpcCommandException(hwsRequest, saveException);
		    	}
	    	}
	    }

		this.peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "public getCecState", response);
		return response;
	}
	
	/**
	 * Builds the deactivate request for this instance's vport, lets sendRequest fill the response,
	 * and returns the filled response; failures surface as BpcCommandException.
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
		
		// Get-BPC-state wrapper; the public method holds this object's monitor for the whole call,
		// including the refresh and a possible reissue, so other public calls on this object wait.
		this.peTrace.traceMethodEntry(this, "public getBpcState");
		
		GetBpcStateReturn response = null;
		boolean refreshAndRetry = false;
		Exception saveException = null;
		
		try {
			
			// The first attempt uses thisInstance; on the very first call that is this object
			// itself, since the constructor set it.
			response = thisInstance._getBpcState(inInputData);
			
			boolean commandCompletedSuccessfully = response.commandCompletedSuccessfully();
			
			if (commandCompletedSuccessfully) {
				this.peTrace.traceMessage(this, "public method: getBpcState", " response.commandCompletedSuccessfully is true");
				this.peTrace.traceMessage(this, "public method: getBpcState", " response return code value is " + response.getReturnCode().getReturnCodeValue());
			} else {
				this.peTrace.traceMessage(this, "public method: getBpcState", " response.commandCompletedSuccessfully is false");
				this.peTrace.traceMessage(this, "public method: getBpcState", " response return code value is " + response.getReturnCode().getReturnCodeValue());
			}
			
		    // Example: a response with commandCompletedSuccessfully false and return code
		    // HARDWARE_SERVER_ERROR sets refreshAndRetry; with any other code, for example one
		    // produced by a failed command, no refresh is made.
		    if ((!commandCompletedSuccessfully) && (response.getReturnCode().getReturnCodeValue() == BpcCommandReturnCode.HARDWARE_SERVER_ERROR.getReturnCodeValue())) {
		    	this.peTrace.traceMessage(this, "public method", "HARDWARE_SERVER_ERROR detected - refresh cache and retry");
		    	refreshAndRetry = true;
		    }
			
		} catch (Exception e) {
			this.peTrace.traceMessage(this, "public method", "exception caught: " + e);
			this.peTrace.traceThrowable(e, e.getClass());
			// The caught exception is also traced with its class before being kept, so the trace
			// shows the first failure even when the retry succeeds.
			saveException = e;
			refreshAndRetry = true;
		}
		
	    // On an exception, a null response or a hardware server error, refresh the
	    // cache and reissue the command to the new instance if a different one is obtained.
	    if ((response == null) || (refreshAndRetry)) {

	    	this.peTrace.traceMessage(this, "public method", "Refreshing cache - response null, or exception caught. response=" + response);

	    	// The refresh is attempted on every failure path, even when the exception came from
	    	// bad input rather than from the hardware server.
	    	BulkPowerControllerImpl newInstance = refreshCacheAndGetNewInstanceOfMe();

	    	if ((newInstance != null) && (thisInstance != newInstance)) {
	    		
		    	this.peTrace.traceMessage(this, "public method", "thisInstance != newInstance - reissuing command to new instance");

		    	// New request and response objects are built inside _getBpcState for the new
		    	// instance, carrying that instance's vport.
		    	response = newInstance._getBpcState(inInputData);
		    	
		    	this.peTrace.traceMessage(this, "public method", "reissuing completed without exception");
		    	if (response != null) {
		    		// Adoption only happens after the retry produced a response, so a failed retry
		    		// leaves the old instance in place for the next call.
		    		thisInstance = newInstance;
		    	}
		    	
	    	} else if (saveException != null) {
	    		
	    		// If the cache didn't get refreshed and if we had an exception,
	    		// then throw that exception
	    		
		    	this.peTrace.traceMessage(this, "public method", "cache not refreshed - rethrowing saved exception");
		    	// Only when no different instance was found is the first failure reported; a
		    	// BpcCommandException keeps its original request and cause.
		    	if (saveException instanceof BpcCommandException) {
		    		throw (BpcCommandException) saveException;
		    	} else {
		    		HwsGetBpcStateRequest hwsRequest = new HwsGetBpcStateRequest(this.peTrace, this.vport, inInputData);
		    		throw new BpcCommandException(hwsRequest, saveException);
		    	}
	    	}
	    }

		this.peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "public getCecState", response);
		return response;
	}
	
	/**
	 * Issues the get-state request on this instance's vport and returns the filled response, or
	 * throws BpcCommandException from sendRequest.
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

    /**
     * Frame-information wrapper following the same rule as the others: one attempt on
     * thisInstance, and on an exception, a null response or a HARDWARE_SERVER_ERROR code, a
     * refresh and at most one reissue on a different instance.
     */
    @Override
    public synchronized GetFrameInfoReturn getFrameInfo(
            GetFrameInfoInputData inputData) throws BpcCommandException {
        peTrace.traceMethodEntry(this, "public getFrameInfo");
        GetFrameInfoReturn response = null;

        boolean refreshAndRetry = false;
        Exception saveException = null;
        try {
            // The input data carries the version and location format chosen by the caller; it is
            // not changed by the attempt, so the same object can be resent on a retry.
            response = thisInstance._getFrameInfo(inputData);

            boolean commandCompletedSuccessfully = response.commandCompletedSuccessfully();
            if (commandCompletedSuccessfully == true) {
                peTrace.traceMessage(this, "public method: getFrameInfo", " response.commandCompletedSuccessfully is true");
                peTrace.traceMessage(this, "public method: getFrameInfo", " response return code value is " + response.getReturnCode().getReturnCodeValue());
            } else {
                peTrace.traceMessage(this, "public method: getFrameInfo", " response.commandCompletedSuccessfully is false");
                peTrace.traceMessage(this, "public method: getFrameInfo", " response return code value is " + response.getReturnCode().getReturnCodeValue());
            }

            // The two nested tests mean the same as the combined condition in the wrappers above:
            // unsuccessful and the HARDWARE_SERVER_ERROR return code.
            if (commandCompletedSuccessfully == false) {
                if (response.getReturnCode().getReturnCodeValue() == BpcCommandReturnCode.HARDWARE_SERVER_ERROR.getReturnCodeValue()) {
                    peTrace.traceMessage(this, "public method", "HARDWARE_SERVER_ERROR detected - refresh cache and retry");
                    refreshAndRetry = true;
                }

            }
        } catch (Exception e) {
            peTrace.traceMessage(this, "public method", "exception caught: " + e);
            peTrace.traceThrowable(e, e.getClass());

            saveException = e;
            // With refreshAndRetry true the null test below is always met, so every exception
            // leads to a refresh before anything is thrown.
            refreshAndRetry = true;
        }
        if (response == null || refreshAndRetry == true) {

            peTrace.traceMessage(this, "public method", "Refreshing cache - response null, or exception caught. response=" + response);

            // Uses this object's mtms to find the managed system, whichever instance is currently
            // adopted.
            BulkPowerControllerImpl newInstance = refreshCacheAndGetNewInstanceOfMe();

            if (newInstance != null && thisInstance != newInstance) {
                peTrace.traceMessage(this, "public method", "thisInstance != newInstance - reissuing command to new instance");
                // An exception here propagates out of getFrameInfo with no further refresh; the
                // first exception is discarded.
                response = newInstance._getFrameInfo(inputData);
                peTrace.traceMessage(this, "public method", "reissuing completed without exception");
                if (response != null) {
                    // After adoption, later getFrameInfo calls and all other commands go to the
                    // new instance first.
                    thisInstance = newInstance;
                }
            } else {
                // With no different instance and no saved exception, the unsuccessful
                // HARDWARE_SERVER_ERROR response falls through and is returned below.
                if (saveException != null) {
                    peTrace.traceMessage(this, "public method", "cache not refreshed - rethrowing saved exception");
                    if (saveException instanceof BpcCommandException) {
                        throw (BpcCommandException) saveException;
                    } else {
                        // The rebuilt request only serves to describe the failing command inside
                        // the new BpcCommandException; it is never sent.
                        HwsGetFrameInfoRequest hwsRequest = new HwsGetFrameInfoRequest(peTrace, vport, inputData);
                        throw new BpcCommandException(hwsRequest, saveException);
                    }
                }
            }

        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "public getCecState", response);
        return response;
    }

    /**
     * Sends a GetFrameInfo request built from this instance's vport and the caller's input data,
     * and returns the response sendRequest filled.
     */
    private synchronized GetFrameInfoReturn _getFrameInfo(
            GetFrameInfoInputData inputData) throws BpcCommandException {

        peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "getFrameInfo", new String[] { "inputData" },
                new Object[] { inputData });

        // create the GetFrameInfoRequest object
        HwsGetFrameInfoRequest hwsRequest = new HwsGetFrameInfoRequest(peTrace, vport, inputData);

        // create the GetFrameInfoResponse object
        HwsGetFrameInfoResponse hwsResponse = new HwsGetFrameInfoResponse(peTrace, inputData);

        // send the request
        sendRequest(hwsRequest, hwsResponse);

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "getFrameInfo", hwsResponse);

        return hwsResponse;
    }

    /**
     * Health-check wrapper; besides the usual retry rule, a refused command on a SQUADRONS-family
     * instance arrives here as a BpcCommandException and is retried like any other failure.
     */
    @Override
    public synchronized HealthCheckReturn healthCheck(HealthCheckInputData inInputData) throws BpcCommandException {
        peTrace.traceMethodEntry(this, "public healthCheck");
        HealthCheckReturn response = null;

        boolean refreshAndRetry = false;
        Exception saveException = null;
        try {
            // If thisInstance's interface family is SQUADRONS, _healthCheck throws before anything
            // is sent, so this path always goes to the catch and then to a refresh.
            response = thisInstance._healthCheck(inInputData);

            boolean commandCompletedSuccessfully = response.commandCompletedSuccessfully();
            if (commandCompletedSuccessfully == true) {
                peTrace.traceMessage(this, "public method: healthCheck", " response.commandCompletedSuccessfully is true");
                peTrace.traceMessage(this, "public method: healthCheck", " response return code value is " + response.getReturnCode().getReturnCodeValue());
            } else {
                peTrace.traceMessage(this, "public method: healthCheck", " response.commandCompletedSuccessfully is false");
                peTrace.traceMessage(this, "public method: healthCheck", " response return code value is " + response.getReturnCode().getReturnCodeValue());
            }

            // A HARDWARE_SERVER_ERROR code on an unsuccessful response is the only non-exception
            // reason for a refresh.
            if (commandCompletedSuccessfully == false) {
                if (response.getReturnCode().getReturnCodeValue() == BpcCommandReturnCode.HARDWARE_SERVER_ERROR.getReturnCodeValue()) {
                    peTrace.traceMessage(this, "public method", "HARDWARE_SERVER_ERROR detected - refresh cache and retry");
                    refreshAndRetry = true;
                }

            }
        } catch (Exception e) {
            peTrace.traceMessage(this, "public method", "exception caught: " + e);
            peTrace.traceThrowable(e, e.getClass());

            // For the SQUADRONS refusal the saved exception is a BpcCommandException, so it is
            // rethrown unchanged if the refresh yields no different instance.
            saveException = e;
            refreshAndRetry = true;
        }
        if (response == null || refreshAndRetry == true) {

            peTrace.traceMessage(this, "public method", "Refreshing cache - response null, or exception caught. response=" + response);

            // A refreshed instance has its own interface family read from its port, so the family
            // check in _healthCheck runs again against that value.
            BulkPowerControllerImpl newInstance = refreshCacheAndGetNewInstanceOfMe();

            if (newInstance != null && thisInstance != newInstance) {
                peTrace.traceMessage(this, "public method", "thisInstance != newInstance - reissuing command to new instance");
                // If the new instance is also SQUADRONS-family, this reissue throws again and that
                // exception leaves the method.
                response = newInstance._healthCheck(inInputData);
                peTrace.traceMessage(this, "public method", "reissuing completed without exception");
                if (response != null) {
                    thisInstance = newInstance;
                }
            } else {
                if (saveException != null) {
                    peTrace.traceMessage(this, "public method", "cache not refreshed - rethrowing saved exception");
                    if (saveException instanceof BpcCommandException) {
                        throw (BpcCommandException) saveException;
                    } else {
                        // Reached only for exceptions that are not BpcCommandException; the
                        // health-check request is rebuilt purely for the exception's description.
                        HwsHealthCheckRequest hwsRequest = new HwsHealthCheckRequest(peTrace, vport, inInputData);
                        throw new BpcCommandException(hwsRequest, saveException);
                    }
                }
            }

        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "public getCecState", response);
        return response;
    }

    /**
     * Refuses the command for the SQUADRONS interface family before any connection is taken, and
     * otherwise sends it like the other commands.
     */
    private synchronized HealthCheckReturn _healthCheck(HealthCheckInputData inInputData) throws BpcCommandException {
        peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "healthCheck", new String[] { "inputData" },
                new Object[] { inInputData });

        // create the HealthCheckRequest object
        HwsHealthCheckRequest hwsRequest = new HwsHealthCheckRequest(peTrace, vport, inInputData);

        // interfaceVersionFamily is this instance's own value from its connection port, read once
        // in the constructor.
        if (interfaceVersionFamily == InterfaceVersionFamily.SQUADRONS) {
            // Throw an error due to fact that the HEALTH CHECK interface command
            // is not supported on squadrons systems.

            String explanation = "The HEALTH CHECK command is not supported on Squadrons systems.";

            // Thrown before a response object exists and before a connection is borrowed, so
            // nothing needs to be returned to the pool.
            throw new BpcCommandException(hwsRequest, explanation);

        } else {

            // create the HealthCheckResponse object
            HwsHealthCheckResponse hwsResponse = new HwsHealthCheckResponse(peTrace, inInputData);

            // send the request
            sendRequest(hwsRequest, hwsResponse);

            peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "healthCheck", hwsResponse);

            return hwsResponse;

        }

    }

    /**
     * LED-control wrapper; the input data may already carry an interface family chosen by the
     * caller, and a retry resends that same input data to the new instance.
     */
    @Override
    public synchronized LedControlReturn ledControl(LedControlInputData inInputData) throws BpcCommandException {
        peTrace.traceMethodEntry(this, "public ledControl");
        LedControlReturn response = null;

        boolean refreshAndRetry = false;
        Exception saveException = null;
        try {
            // Example: if thisInstance's pool hands out a connection that cannot reconnect,
            // verifyHwsConnection throws, the connection goes back to the pool, and the wrapper
            // then tries a refresh.
            response = thisInstance._ledControl(inInputData);

            boolean commandCompletedSuccessfully = response.commandCompletedSuccessfully();
            if (commandCompletedSuccessfully == true) {
                peTrace.traceMessage(this, "public method: ledControl", " response.commandCompletedSuccessfully is true");
                peTrace.traceMessage(this, "public method: ledControl", " response return code value is " + response.getReturnCode().getReturnCodeValue());
            } else {
                peTrace.traceMessage(this, "public method: ledControl", " response.commandCompletedSuccessfully is false");
                peTrace.traceMessage(this, "public method: ledControl", " response return code value is " + response.getReturnCode().getReturnCodeValue());
            }

            // Unsuccessful responses with any code other than HARDWARE_SERVER_ERROR are returned
            // untouched to the caller, who reads the details from the response.
            if (commandCompletedSuccessfully == false) {
                if (response.getReturnCode().getReturnCodeValue() == BpcCommandReturnCode.HARDWARE_SERVER_ERROR.getReturnCodeValue()) {
                    peTrace.traceMessage(this, "public method", "HARDWARE_SERVER_ERROR detected - refresh cache and retry");
                    refreshAndRetry = true;
                }

            }
        } catch (Exception e) {
            peTrace.traceMessage(this, "public method", "exception caught: " + e);
            peTrace.traceThrowable(e, e.getClass());

            // The exception is kept for a possible rethrow; it is rethrown only if no different
            // instance can be found.
            saveException = e;
            refreshAndRetry = true;
        }
        if (response == null || refreshAndRetry == true) {

            peTrace.traceMessage(this, "public method", "Refreshing cache - response null, or exception caught. response=" + response);

            // The refresh runs under this object's monitor, so concurrent public calls on this
            // object wait until it and any reissue finish.
            BulkPowerControllerImpl newInstance = refreshCacheAndGetNewInstanceOfMe();

            if (newInstance != null && thisInstance != newInstance) {
                peTrace.traceMessage(this, "public method", "thisInstance != newInstance - reissuing command to new instance");
                // The reissued response is returned even if it is unsuccessful; its return code is
                // not examined again.
                response = newInstance._ledControl(inInputData);
                peTrace.traceMessage(this, "public method", "reissuing completed without exception");
                if (response != null) {
                    thisInstance = newInstance;
                }
            } else {
                if (saveException != null) {
                    peTrace.traceMessage(this, "public method", "cache not refreshed - rethrowing saved exception");
                    // A BpcCommandException is passed on with its original request, while other
                    // exception types get a new LED-control request built with this object's
                    // vport.
                    if (saveException instanceof BpcCommandException) {
                        throw (BpcCommandException) saveException;
                    } else {
                        HwsLedControlRequest hwsRequest = new HwsLedControlRequest(peTrace, vport, inInputData);
                        throw new BpcCommandException(hwsRequest, saveException);
                    }
                }
            }

        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "public getCecState", response);
        return response;
    }

    /**
     * Builds the LED-control request from this instance's vport and the input data, and returns
     * the response filled by sendRequest.
     */
    private synchronized LedControlReturn _ledControl(LedControlInputData inInputData) throws BpcCommandException {

        peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "ledControl", new String[] { "inInputData" },
                new Object[] { inInputData });

        // create the LedControlRequest object
        HwsLedControlRequest hwsRequest = new HwsLedControlRequest(peTrace, vport, inInputData);

        // create the LedControlResponse object
        HwsLedControlResponse hwsResponse = new HwsLedControlResponse(peTrace, inInputData);

        // send the request
        sendRequest(hwsRequest, hwsResponse);

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "ledControl", hwsResponse);

        return hwsResponse;

    }

    /**
     * Location-code translation wrapper; it converts between cage/FRU identifiers and location
     * codes through the BPC, using the shared refresh-and-retry logic.
     */
    @Override
    public synchronized LocationCodeTranslationReturn locationCodeTranslation(LocationCodeTranslationInputData inInputData)
            throws BpcCommandException {

        peTrace.traceMethodEntry(this, "public locationCodeTranslation");
        LocationCodeTranslationReturn response = null;

        boolean refreshAndRetry = false;
        Exception saveException = null;
        try {
            // The input data was built for one of the translation versions; it is resent unchanged
            // on a retry.
            response = thisInstance._locationCodeTranslation(inInputData);

            boolean commandCompletedSuccessfully = response.commandCompletedSuccessfully();
            if (commandCompletedSuccessfully == true) {
                peTrace.traceMessage(this, "public method: locationCodeTranslation",
                        " response.commandCompletedSuccessfully is true");
                peTrace.traceMessage(this, "public method: locationCodeTranslation",
                        " response return code value is " + response.getReturnCode().getReturnCodeValue());
            } else {
                peTrace.traceMessage(this, "public method: locationCodeTranslation",
                        " response.commandCompletedSuccessfully is false");
                peTrace.traceMessage(this, "public method: locationCodeTranslation",
                        " response return code value is " + response.getReturnCode().getReturnCodeValue());
            }

            // A refresh happens only for an unsuccessful result carrying HARDWARE_SERVER_ERROR; a
            // successful one returns directly.
            if (commandCompletedSuccessfully == false) {
                if (response.getReturnCode().getReturnCodeValue() == BpcCommandReturnCode.HARDWARE_SERVER_ERROR.getReturnCodeValue()) {
                    peTrace.traceMessage(this, "public method", "HARDWARE_SERVER_ERROR detected - refresh cache and retry");
                    refreshAndRetry = true;
                }

            }
        } catch (Exception e) {
            peTrace.traceMessage(this, "public method", "exception caught: " + e);
            peTrace.traceThrowable(e, e.getClass());

            // Saving the exception lets the method still try a refreshed instance before giving
            // up.
            saveException = e;
            refreshAndRetry = true;
        }
        if (response == null || refreshAndRetry == true) {

            peTrace.traceMessage(this, "public method", "Refreshing cache - response null, or exception caught. response=" + response);

            // A failed or unchanged refresh returns thisInstance, which makes the identity test
            // below false.
            BulkPowerControllerImpl newInstance = refreshCacheAndGetNewInstanceOfMe();

            if (newInstance != null && thisInstance != newInstance) {
                peTrace.traceMessage(this, "public method", "thisInstance != newInstance - reissuing command to new instance");
                // One reissue at most; an exception here leaves the method at once.
                response = newInstance._locationCodeTranslation(inInputData);
                peTrace.traceMessage(this, "public method", "reissuing completed without exception");
                if (response != null) {
                    thisInstance = newInstance;
                }
            } else {
                if (saveException != null) {
                    peTrace.traceMessage(this, "public method", "cache not refreshed - rethrowing saved exception");
                    if (saveException instanceof BpcCommandException) {
                        throw (BpcCommandException) saveException;
                    } else {
                        // The rebuilt translation request only labels the wrapped exception; it is
                        // never sent over a connection.
                        HwsLocationCodeTranslationRequest hwsRequest = new HwsLocationCodeTranslationRequest(peTrace, vport,
                                inInputData);
                        throw new BpcCommandException(hwsRequest, saveException);
                    }
                }
            }

        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "public getCecState", response);
        return response;
    }

    /**
     * Issues the translation request for this instance's vport and returns the response filled in
     * by sendRequest.
     */
    private synchronized LocationCodeTranslationReturn _locationCodeTranslation(LocationCodeTranslationInputData inInputData)
            throws BpcCommandException {

        peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "locationCodeTranslation",
                new String[] { "inInputData" }, new Object[] { inInputData });

        // create the LocationCodeTranslationRequest object
        HwsLocationCodeTranslationRequest hwsRequest = new HwsLocationCodeTranslationRequest(peTrace, vport, inInputData);

        // create the LocationCodeTranslationResponse object
        HwsLocationCodeTranslationResponse hwsResponse = new HwsLocationCodeTranslationResponse(peTrace, inInputData);

        // send the request
        sendRequest(hwsRequest, hwsResponse);

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "locationCodeTranslation", hwsResponse);

        return hwsResponse;

    }

    /**
     * Lock wrapper; a retry sends the same lock input data, including its requester MTMS if one
     * was set, to the refreshed instance.
     */
    @Override
    public synchronized LockReturn lock(LockInputData inputData) throws BpcCommandException {
        peTrace.traceMethodEntry(this, "public lock");
        LockReturn response = null;

        boolean refreshAndRetry = false;
        Exception saveException = null;
        try {
            // Example: the first lock request fails with an exception; if the refresh yields
            // instance B, the lock request goes once more through B, and B becomes thisInstance
            // for every later command.
            response = thisInstance._lock(inputData);

            boolean commandCompletedSuccessfully = response.commandCompletedSuccessfully();
            if (commandCompletedSuccessfully == true) {
                peTrace.traceMessage(this, "public method: lock", " response.commandCompletedSuccessfully is true");
                peTrace.traceMessage(this, "public method: lock", " response return code value is " + response.getReturnCode().getReturnCodeValue());
            } else {
                peTrace.traceMessage(this, "public method: lock", " response.commandCompletedSuccessfully is false");
                peTrace.traceMessage(this, "public method: lock", " response return code value is " + response.getReturnCode().getReturnCodeValue());
            }

            // Only HARDWARE_SERVER_ERROR counts as a reason to refresh; other unsuccessful codes
            // are reported to the caller through the returned response.
            if (commandCompletedSuccessfully == false) {
                if (response.getReturnCode().getReturnCodeValue() == BpcCommandReturnCode.HARDWARE_SERVER_ERROR.getReturnCodeValue()) {
                    peTrace.traceMessage(this, "public method", "HARDWARE_SERVER_ERROR detected - refresh cache and retry");
                    refreshAndRetry = true;
                }

            }
        } catch (Exception e) {
            peTrace.traceMessage(this, "public method", "exception caught: " + e);
            peTrace.traceThrowable(e, e.getClass());

            // Any Exception type is kept here; the choice between rethrowing and wrapping it is
            // made after the refresh.
            saveException = e;
            refreshAndRetry = true;
        }
        if (response == null || refreshAndRetry == true) {

            peTrace.traceMessage(this, "public method", "Refreshing cache - response null, or exception caught. response=" + response);

            // The refresh is driven by this object's mtms and the managed system it identifies.
            BulkPowerControllerImpl newInstance = refreshCacheAndGetNewInstanceOfMe();

            if (newInstance != null && thisInstance != newInstance) {
                peTrace.traceMessage(this, "public method", "thisInstance != newInstance - reissuing command to new instance");
                // The reissued lock result is not checked for HARDWARE_SERVER_ERROR again, so it
                // is returned whatever its code.
                response = newInstance._lock(inputData);
                peTrace.traceMessage(this, "public method", "reissuing completed without exception");
                if (response != null) {
                    thisInstance = newInstance;
                }
            } else {
                if (saveException != null) {
                    peTrace.traceMessage(this, "public method", "cache not refreshed - rethrowing saved exception");
                    // The first failure is passed on only when no different instance was
                    // available.
                    if (saveException instanceof BpcCommandException) {
                        throw (BpcCommandException) saveException;
                    } else {
                        HwsLockRequest hwsRequest = new HwsLockRequest(peTrace, vport, inputData);
                        throw new BpcCommandException(hwsRequest, saveException);
                    }
                }
            }

        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "public getCecState", response);
        return response;
    }

    /**
     * Sends a lock request built from this instance's vport and the input data, and returns the
     * response sendRequest filled.
     */
    private synchronized LockReturn _lock(LockInputData inputData) throws BpcCommandException {
        peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "lock", new String[] { "inputData" },
                new Object[] { inputData });

        // create the LockRequest object
        HwsLockRequest hwsRequest = new HwsLockRequest(peTrace, vport, inputData);

        // create the LockResponse object
        HwsLockResponse hwsResponse = new HwsLockResponse(peTrace, inputData);

        // send the request
        sendRequest(hwsRequest, hwsResponse);

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "lock", hwsResponse);

        return hwsResponse;
    }

    /**
     * FRU redundancy query wrapper using the same refresh-and-retry rule as the other command
     * methods.
     */
    @Override
    public synchronized QueryFruRedundancyReturn queryFruRedundancy(QueryFruRedundancyInputData inputData)
            throws BpcCommandException {
        peTrace.traceMethodEntry(this, "public lock");
        QueryFruRedundancyReturn response = null;

        boolean refreshAndRetry = false;
        Exception saveException = null;
        try {
            // thisInstance decides which vport and pool carry the query; it may be this object or
            // one adopted by an earlier refresh.
            response = thisInstance._queryFruRedundancy(inputData);

            boolean commandCompletedSuccessfully = response.commandCompletedSuccessfully();
            if (commandCompletedSuccessfully == true) {
                peTrace.traceMessage(this, "public method: queryFruRedundancy",
                        " response.commandCompletedSuccessfully is true");
                peTrace.traceMessage(this, "public method: queryFruRedundancy",
                        " response return code value is " + response.getReturnCode().getReturnCodeValue());
            } else {
                peTrace.traceMessage(this, "public method: queryFruRedundancy",
                        " response.commandCompletedSuccessfully is false");
                peTrace.traceMessage(this, "public method: queryFruRedundancy",
                        " response return code value is " + response.getReturnCode().getReturnCodeValue());
            }

            // Only an unsuccessful result with the HARDWARE_SERVER_ERROR code sets the retry flag;
            // everything else is returned as received.
            if (commandCompletedSuccessfully == false) {
                if (response.getReturnCode().getReturnCodeValue() == BpcCommandReturnCode.HARDWARE_SERVER_ERROR.getReturnCodeValue()) {
                    peTrace.traceMessage(this, "public method", "HARDWARE_SERVER_ERROR detected - refresh cache and retry");
                    refreshAndRetry = true;
                }

            }
        } catch (Exception e) {
            peTrace.traceMessage(this, "public method", "exception caught: " + e);
            peTrace.traceThrowable(e, e.getClass());

            // The saved exception is rethrown or wrapped only when the refresh does not produce a
            // different instance.
            saveException = e;
            refreshAndRetry = true;
        }
        if (response == null || refreshAndRetry == true) {

            peTrace.traceMessage(this, "public method", "Refreshing cache - response null, or exception caught. response=" + response);

            // The refreshed factory's instance is compared by identity, not by MTMS, to decide
            // whether a retry makes sense.
            BulkPowerControllerImpl newInstance = refreshCacheAndGetNewInstanceOfMe();

            if (newInstance != null && thisInstance != newInstance) {
                peTrace.traceMessage(this, "public method", "thisInstance != newInstance - reissuing command to new instance");
                // The same input data is sent through the new instance; if this throws, the method
                // ends with that exception.
                response = newInstance._queryFruRedundancy(inputData);
                peTrace.traceMessage(this, "public method", "reissuing completed without exception");
                if (response != null) {
                    thisInstance = newInstance;
                }
            } else {
                if (saveException != null) {
                    peTrace.traceMessage(this, "public method", "cache not refreshed - rethrowing saved exception");
                    if (saveException instanceof BpcCommandException) {
                        throw (BpcCommandException) saveException;
                    } else {
                        // Only used to build the exception describing the failed query; the
                        // request is not sent.
                        HwsQueryFruRedundancyRequest hwsRequest = new HwsQueryFruRedundancyRequest(peTrace, vport, inputData);
                        throw new BpcCommandException(hwsRequest, saveException);
                    }
                }
            }

        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "public getCecState", response);
        return response;
    }

    /**
     * Sends the redundancy query over this instance's vport and returns the filled response, or
     * throws BpcCommandException.
     */
    private synchronized QueryFruRedundancyReturn _queryFruRedundancy(QueryFruRedundancyInputData inputData)
            throws BpcCommandException {
        peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "queryFruRedundancy", new String[] { "inputData" },
                new Object[] { inputData });

        // create the QueryFruRedundancyRequest object
        HwsQueryFruRedundancyRequest hwsRequest = new HwsQueryFruRedundancyRequest(peTrace, vport, inputData);

        // create the QueryFruRedundancyResponse object
        HwsQueryFruRedundancyResponse hwsResponse = new HwsQueryFruRedundancyResponse(peTrace, inputData);

        // send the request
        sendRequest(hwsRequest, hwsResponse);

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "queryFruRedundancy", hwsResponse);

        return hwsResponse;
    }
	
	/**
	 * BPA power status wrapper; the response is built with the interface family of the instance
	 * that sends it, so a retry on a refreshed instance uses that instance's family.
	 */
	@Override
	public synchronized ReadBpaPowerStatusReturn readBpaPowerStatus(ReadBpaPowerStatusInputData inputData) throws BpcCommandException {
		peTrace.traceMethodEntry(this,"public lock");
		ReadBpaPowerStatusReturn response=null;
		boolean refreshAndRetry=false;
		Exception saveException=null;
		
		try {
			//thisInstance is either the original instance or the most recently created instance.
			response = thisInstance._readBpaPowerStatus(inputData);
			// Reading the return code below depends on response being non-null; a failure here is
			// handled by the catch like any other exception.
			boolean commandCompletedSuccessfully = response.commandCompletedSuccessfully();
			if (commandCompletedSuccessfully) {
				peTrace.traceMessage(this, "public method: readBpaPowerStatus", " response.commandCompletedSuccessfully is true");
				peTrace.traceMessage(this, "public method: readBpaPowerStatus", " response return code value is "+response.getReturnCode().getReturnCodeValue());
			} else {
				peTrace.traceMessage(this, "public method: readBpaPowerStatus", " response.commandCompletedSuccessfully is false");
				peTrace.traceMessage(this, "public method: readBpaPowerStatus", " response return code value is "+response.getReturnCode().getReturnCodeValue());
			}
			// Example: a first response with commandCompletedSuccessfully false and the
			// HARDWARE_SERVER_ERROR code leads to the refresh below; if none of a different
			// instance is found, this same response is returned.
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
			// The exception is kept instead of thrown so a refreshed instance can still be tried.
			saveException = e;
			refreshAndRetry=true;
		}
		
		if (response==null || refreshAndRetry) {
			peTrace.traceMessage(this,"public method","Refreshing cache - response null, or exception caught. response="+response);
			// The refresh result is thisInstance again when the refresh fails, which skips the
			// reissue.
			BulkPowerControllerImpl newInstance = refreshCacheAndGetNewInstanceOfMe();
			if (newInstance!=null && thisInstance!=newInstance) {
				// transmit the command to the new cache entry
				peTrace.traceMessage(this,"public method","thisInstance != newInstance - reissuing command to new instance");
				// Runs _readBpaPowerStatus on the new instance, so the response there is built
				// with the new instance's interface family and sent with its vport.
				response = newInstance._readBpaPowerStatus(inputData);
				peTrace.traceMessage(this,"public method","reissuing completed without exception");
				if (response!=null) {
					// first command to the new instance succeeded. Make the new instance the current instance
					thisInstance=newInstance;
				}
			}
			else if (saveException!=null){
				// no new instance could be obtained - throw the saved exception
					peTrace.traceMessage(this,"public method", "cache not refreshed - rethrowing saved exception");
				// The original BpcCommandException is rethrown as it is; any other exception is
				// wrapped with a rebuilt request.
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
	 * Builds the power-status request for this instance's vport and a response that also receives
	 * this instance's interface family, then fills it through sendRequest.
	 */
	private synchronized ReadBpaPowerStatusReturn _readBpaPowerStatus(ReadBpaPowerStatusInputData inputData) throws BpcCommandException {
		peTrace.traceParameterizedMethodEntry(this,TraceFormat.SINGLE_LINE,"readBpaPowerStatus", new String[]{"inputData"}, new Object[]{inputData});

		
		// create requests and responses
		HwsReadBpaPowerStatusRequest hwsRequest = new HwsReadBpaPowerStatusRequest(peTrace,vport,inputData);
		// Unlike most responses here, this one takes interfaceVersionFamily as well as the input
		// data, so the family of the sending instance is part of how the response is set up.
		HwsReadBpaPowerStatusResponse hwsResponse = new HwsReadBpaPowerStatusResponse(peTrace,interfaceVersionFamily,inputData);

		// send the request
		sendRequest(hwsRequest, hwsResponse);
		
		peTrace.traceMethodExit(this,TraceFormat.SINGLE_LINE,"readBpaPowerStatus",hwsResponse);
		return (hwsResponse);
	}	// end method _readBpaPowerStatus

	
	
	/**
	 * FDT-control wrapper following the shared flow: first attempt on thisInstance, then at most
	 * one reissue on a different refreshed instance when the attempt threw or returned
	 * HARDWARE_SERVER_ERROR.
	 */
	@Override
	public FdtControlReturn fdtControl(FdtControlInputData inInputData) throws BpcCommandException {
		peTrace.traceMethodEntry(this,"public lock");
		FdtControlReturn response=null;
		boolean refreshAndRetry=false;
		Exception saveException=null;
		
		try {
			//thisInstance is either the original instance or the most recently created instance.
			response = thisInstance._fdtControl(inInputData);
			// Example: an FDT command whose response reports success skips both the refresh and
			// the retry and is returned at the end of the method.
			boolean commandCompletedSuccessfully = response.commandCompletedSuccessfully();
			if (commandCompletedSuccessfully) {
				peTrace.traceMessage(this, "public method: fdtControl", " response.commandCompletedSuccessfully is true");
				peTrace.traceMessage(this, "public method: fdtControl", " response return code value is "+response.getReturnCode().getReturnCodeValue());
			} else {
				peTrace.traceMessage(this, "public method: fdtControl", " response.commandCompletedSuccessfully is false");
				peTrace.traceMessage(this, "public method: fdtControl", " response return code value is "+response.getReturnCode().getReturnCodeValue());
			}
			// Unsuccessful results carrying a code other than HARDWARE_SERVER_ERROR are returned
			// without a refresh.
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
			// Any exception is kept so the decision to rethrow waits until after the refresh
			// attempt.
			saveException = e;
			refreshAndRetry=true;
		}
		
		if (response==null || refreshAndRetry) {
			peTrace.traceMessage(this,"public method","Refreshing cache - response null, or exception caught. response="+response);
			// The refresh result is compared by identity with thisInstance before any second
			// attempt is made.
			BulkPowerControllerImpl newInstance = refreshCacheAndGetNewInstanceOfMe();
			if (newInstance!=null && thisInstance!=newInstance) {
				// transmit the command to the new cache entry
				peTrace.traceMessage(this,"public method","thisInstance != newInstance - reissuing command to new instance");
				// The reissue uses the new instance's vport and pool; its exceptions propagate
				// unchanged.
				response = newInstance._fdtControl(inInputData);
				peTrace.traceMessage(this,"public method","reissuing completed without exception");
				if (response!=null) {
					// first command to the new instance succeeded. Make the new instance the current instance
					thisInstance=newInstance;
				}
			}
			else if (saveException!=null){
				// no new instance could be obtained - throw the saved exception
					peTrace.traceMessage(this,"public method", "cache not refreshed - rethrowing saved exception");
				// BpcCommandException is rethrown unchanged; other exception types are wrapped
				// with a rebuilt FDT request.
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
	
	/**
	 * Builds the FDT-control request for this instance's vport, fills the response through
	 * sendRequest, and returns it.
	 */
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

	
	/**
	 * MWU-control wrapper using the same refresh-and-retry flow as the other command methods.
	 */
	@Override
	public MwuControlReturn mwuControl(MwuControlInputData inInputData) throws BpcCommandException {
		peTrace.traceMethodEntry(this,"public lock");
		MwuControlReturn response=null;
		boolean refreshAndRetry=false;
		Exception saveException=null;
		
		try {
			//thisInstance is either the original instance or the most recently created instance.
			response = thisInstance._mwuControl(inInputData);
			// The response comes from thisInstance's underscore method; a null response or an
			// exception triggers the refresh below.
			boolean commandCompletedSuccessfully = response.commandCompletedSuccessfully();
			if (commandCompletedSuccessfully) {
				peTrace.traceMessage(this, "public method: mwuControl", " response.commandCompletedSuccessfully is true");
				peTrace.traceMessage(this, "public method: mwuControl", " response return code value is "+response.getReturnCode().getReturnCodeValue());
			} else {
				peTrace.traceMessage(this, "public method: mwuControl", " response.commandCompletedSuccessfully is false");
				peTrace.traceMessage(this, "public method: mwuControl", " response return code value is "+response.getReturnCode().getReturnCodeValue());
			}
			// Only HARDWARE_SERVER_ERROR on an unsuccessful response leads to a refresh; other
			// codes are left for the caller to inspect.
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
			// The first exception is stored for rethrowing in case no different instance turns up.
			saveException = e;
			refreshAndRetry=true;
		}
		
		if (response==null || refreshAndRetry) {
			peTrace.traceMessage(this,"public method","Refreshing cache - response null, or exception caught. response="+response);
			// A refresh that fails internally returns the current thisInstance, so nothing is
			// reissued and the stored exception decides the outcome.
			BulkPowerControllerImpl newInstance = refreshCacheAndGetNewInstanceOfMe();
			if (newInstance!=null && thisInstance!=newInstance) {
				// transmit the command to the new cache entry
				peTrace.traceMessage(this,"public method","thisInstance != newInstance - reissuing command to new instance");
				// The MWU input data, for example a pump speed, is resent to the new instance
				// unchanged.
				response = newInstance._mwuControl(inInputData);
				peTrace.traceMessage(this,"public method","reissuing completed without exception");
				if (response!=null) {
					// first command to the new instance succeeded. Make the new instance the current instance
					thisInstance=newInstance;
				}
			}
			else if (saveException!=null){
				// no new instance could be obtained - throw the saved exception
					peTrace.traceMessage(this,"public method", "cache not refreshed - rethrowing saved exception");
				// BpcCommandException passes through unchanged; other types are wrapped with a
				// rebuilt MWU request.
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
	
	/**
	 * Sends the MWU-control request for this instance's vport and returns the response filled by
	 * sendRequest.
	 */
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

	
	/**
	 * Supplies the attributes the trace facility prints for this object, in insertion order; vport
	 * is boxed to Short. The values are this object's own, so after a refresh they still describe
	 * the original port and pool rather than thisInstance.
	 */
	@Override
	public Map traceObjectAttributes() {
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
		// Turns a filled response into an exception when the hardware server reported a bad
		// response, or when the FSP status is anything other than NO_ERROR_0x0000 and was not set
		// by the BPC; otherwise the response passes and its BPC return code is left for the
		// caller.
		peTrace.traceMethodEntry(this,"verifyReturnCodes");

		boolean isHwsFailure = inBpcCmdResponse.isBadResponse();
		peTrace.traceObject("hwsResponse.isBadResponse()",TraceFormat.SINGLE_LINE,isHwsFailure);
		
		FspResponseStatus fipSStatus = inBpcCmdResponse.getFspCommandResponseStatus();
		peTrace.traceObject("bpcCmdResponse.getFspCommandResponseStatus()",TraceFormat.SINGLE_LINE,fipSStatus);
		
		// The BPC command return code is only traced here; a non-zero BPC return code alone never
		// makes this method throw, and the command wrappers look at it through the response
		// instead.
		BpcCommandReturnCode bpcCmdRc = inBpcCmdResponse.getBpcCommandReturnCode();
		peTrace.traceObject("bpcCmdResponse.getBpcCommandReturnCode()",TraceFormat.SINGLE_LINE,bpcCmdRc);
		
		// The bad-response test comes first; when it throws, the FSP status check below is never
		// reached. Either throw skips the exit trace, and sendRequest's finally still returns the
		// connection.
		if (isHwsFailure) {
			// either connection error, error during HWS processing
			throw new BpcCommandException(inBpcCmdRequest, inBpcCmdResponse);	
		}
		
		// an FSP error status is only tolerated when the BPC itself set it
		if (fipSStatus != FspResponseStatus.NO_ERROR_0x0000 && !inBpcCmdResponse.fspCommandResponseStatusSetByBpc()) {
			// Example: an FSP status other than NO_ERROR that fspCommandResponseStatusSetByBpc
			// reports as set by the BPC passes this check, and the response is returned for the
			// caller to inspect.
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
		// Waits for a pooled connection for up to maxHwsConnWait, passed as it is to
		// waitForConnection, then makes sure it is connected; the caller owns the returned
		// connection and must free it.
		peTrace.traceMethodEntry(this,"getHwsConnection");
		HardwareServerConnection hwsConnection=null;
		try {
			// Get an HWS connection or time out
			hwsConnection = hwsConnPool.waitForConnection(maxHwsConnWait);
			// A null result means no connection became free in time; it is reported as a
			// BpcCommandException carrying the request.
			if (hwsConnection==null) {
				BpcCommandException fspExc = new BpcCommandException(bpcCmdRequest, "Timed out waiting for a hardware server connection.");
				peTrace.traceMethodExceptionExit(getClass(),"getHwsConnection",fspExc);
				throw fspExc;
			}
			// Now validate the connection
			try {
				// A connection that fails verification is handed back to the pool before the
				// exception is rethrown, because the caller never receives it and could not free
				// it.
				verifyHwsConnection(bpcCmdRequest, hwsConnection);
			} catch (BpcCommandException e) {
				freeHwsConnection(hwsConnection);
				throw e;
			}
		}
		catch (HardwareServerException e) {
			// Catches HardwareServerException from waitForConnection and wraps it with the
			// request, so callers only handle BpcCommandException.
			BpcCommandException fspExc = new BpcCommandException(bpcCmdRequest,e);
			peTrace.traceMethodExceptionExit(getClass(),"getHwsConnection",fspExc);
			throw fspExc;
		}
		
		peTrace.traceMethodExit(this,TraceFormat.SINGLE_LINE,"getHwsConnection",hwsConnection);
		return (hwsConnection);
	}	// end method getHwsConnection

	private void sendRequest(BpcCommandRequest bpcCmdRequest, BpcCommandResponse bpcCommandResponse) throws BpcCommandException {
		peTrace.traceMethodEntry(this, "sendRequest");
		// Taken before the try: if this throws there is no connection to free here, and
		// getHwsConnection has already returned any connection it rejected.
		HardwareServerConnection hwsConnection = getHwsConnection(bpcCmdRequest);
		// the connection goes back to the pool also when the request fails
		try {
			try {
				// The connection fills bpcCommandResponse in place; its HardwareServerException is
				// wrapped with the request so the method only throws BpcCommandException.
				hwsConnection.sendRequest(bpcCmdRequest, bpcCommandResponse);
			} catch (HardwareServerException e) {
				BpcCommandException bpcCmdExc = new BpcCommandException(bpcCmdRequest,e);
				peTrace.traceMethodExceptionExit(getClass(),"sendRequest", bpcCmdExc);
				throw bpcCmdExc;
			}
			// Return codes are checked while the connection is still held; whether this passes or
			// throws, the finally block returns the connection to the pool.
			verifyReturnCodes(bpcCmdRequest, bpcCommandResponse);
		} finally {
			// Runs on every path after a connection was obtained; freeHwsConnection never throws,
			// so it cannot replace an exception already leaving this method.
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
		// Checks isConnected and, if false, makes a single reconnect attempt; a connected
		// connection is used without further checks.
		peTrace.traceParameterizedMethodEntry(this,
											  TraceFormat.SINGLE_LINE,
											  "verifyHwsConnection", 
											  new String[] { "hwsConnection" }, 
											  new Object[] { hwsConnection });
		try {
			if (!hwsConnection.isConnected()) {
				peTrace.traceMessage(
						"Hardware server is not connected, attempting to reconnect.");
				// reconnect returning false ends in a BpcCommandException, and getHwsConnection
				// then frees the connection.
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
			// A HardwareServerException from isConnected or reconnect is wrapped with the request,
			// traced, and rethrown as BpcCommandException.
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
		// Hands the connection back to this object's pool; errors are traced as warnings and
		// swallowed, so this never throws from inside a finally or an error path.
		peTrace.traceParameterizedMethodEntry(this,TraceFormat.SINGLE_LINE,"freeHwsConnection",new String [] {"inHwsConnection"}, new Object[] {inHwsConnection});
		try {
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
		// With no arguments or an unknown name only the general usage text is printed; names are
		// matched case-sensitively with equals, so getframeinfo falls through to printHelp.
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
			// MwuControl alone receives the arguments with the command name removed:
			// copyOfRange(args, 1, args.length) turns {MwuControl, vport=3, version=1, cageid=5,
			// fruid=2} into the last four entries, so runMwuControl starts at index 0 while every
			// other run method skips index 0.
			runMwuControl(java.util.Arrays.copyOfRange(args, 1, args.length));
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

	/**
	 * Parses vport, version and lfb from key=value arguments, then sends a GetFrameInfo through a
	 * newly built controller; any invalid, malformed or missing parameter prints a message and the
	 * command help and returns without sending.
	 */
	private static void runGetFrameInfo(String[] inArgs) {
		// Each command-line run creates its own trace log named after the command.
		PETrace peTrace = HwsCmdLineRequestTraceObjectFactory.createTraceLog(BulkPowerControllerImpl.class, "GetFrameInfo", false);

		// Echoes the command and its parameters, skipping index 0, which holds the command name
		// already printed.
		StringBuffer sb = new StringBuffer("Executing ").append("GetFrameInfo").append(" ");
		for (int i=1; i<inArgs.length; i++) {
			sb.append(inArgs[i]).append(" ");
		}
		System.out.println(sb.toString());
		System.out.println();
		// Four entries mean the command name plus the three required pairs; extra pairs pass this
		// check, and a repeated key keeps its last value.
		if (inArgs.length >= 4) {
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
						// StringTokenizer skips empty tokens, so vport==3 gives two tokens and is
						// accepted like vport=3, while a=b=c gives three tokens and =3 gives one,
						// both rejected here.
						System.out.println("Invalid parameter:  "+inArgs[i]);
						System.out.println();
						printGetFrameInfoHelp();
						return;
					}
					String parmKey = parmTokenizer.nextToken();
					String parmValue = parmTokenizer.nextToken();
					// Keys are compared ignoring case, so VPORT=3 and Vport=3 are accepted.
					if ( parmKey.equalsIgnoreCase("vport") ) {
						try {
							// Short.valueOf rejects non-numeric text and values outside
							// -32768..32767 with NumberFormatException; zero is accepted and
							// negatives are refused, which keeps -1 free to mean not given.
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
							// byteValue keeps only the low 8 bits, so version=258 is evaluated as
							// 2; NumberFormatException from non-numeric text is an
							// IllegalArgumentException and shares the handler with any
							// IllegalArgumentException from evaluate.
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
							// For this command lfb 0 means CAGE_ID and 1 means LOCATION_CODE; Acdl
							// and LocationCodeTranslation map the same numbers to other formats,
							// so the mapping is per command.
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
					// Checks run in the order vport, lfb, version, and only the first missing
					// parameter is reported.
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

				// Runs inside the Throwable handler's try, so an unchecked exception from building
				// or running the command is printed here instead of reaching main.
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

    
    /**
     * Parses the command line parameters for QueryFruRedundancy and, when they are valid,
     * sends the request.  
     * 
     * @param args the command line arguments; the first entry is skipped
     */
    private static void runQueryFruRedundancy(String args[]) {
        
        // Parses vport, version, cageid and fruid for the redundancy query; a bad value prints
        // help and returns, and only with all four set is the query sent.
        PETrace peTrace = HwsCmdLineRequestTraceObjectFactory.createTraceLog(BulkPowerControllerImpl.class, "QueryFruRedundancy", false);
        
        
        StringBuffer sb = new StringBuffer("Executing ").append("QueryFruRedundancy").append(" ");
        for (int i = 1; i < args.length; i++) {
            sb.append(args[i]).append(" ");
        }
        System.out.println(sb.toString());
        System.out.println();
        
        
        
        
        //  Now check the parameters...
        if (args.length < 5) {
            //  Not enough inputs
            System.out.println("Missing parameters, parameter count:  " + args.length);
            // Five entries mean the command name plus the four required pairs; with fewer nothing
            // is parsed.
            System.out.println();
            printQueryFruRedundancyHelp();
            
        } else {
            

            // -1 stands for vport not given; a negative value is rejected during parsing, so after
            // the loop only -1 can remain negative.
            short vport = -1;
            QueryFruRedundancyVersion version = null;
            CageId cageId = null;
            FruId fruId = null;
            
            
            
            try {
                
                for (int i = 1; i < args.length; i++) {
                    
                    StringTokenizer parmTokenizer = new StringTokenizer(args[i], "=");
                    
                    // A pair that does not split into exactly one key and one value ends the run
                    // at once with the help text.
                    if (parmTokenizer.countTokens() != 2) {
                        System.out.println("Invalid parameter:  " + args[i]);
                        System.out.println();
                        printQueryFruRedundancyHelp();

                        return;
                        
                    } else {
                        
                        String parmKey = parmTokenizer.nextToken();
                        String parmValue = parmTokenizer.nextToken();
                            
                                
                        if (parmKey.equalsIgnoreCase("vport")) {
                            
                            try {
                                // NumberFormatException covers non-numeric text and values beyond
                                // the short range, for example vport=70000.
                                vport = Short.valueOf(parmValue);
                                
                                if (vport < 0) {
                                    System.out.println("Invalid vport:  " + vport);
                                    System.out.println();
                                    printQueryFruRedundancyHelp();

                                    return;
                                }
                                
                            } catch (NumberFormatException e) {
                                System.out.println("Invalid vport:  " + parmValue);
                                System.out.println();
                                printQueryFruRedundancyHelp();

                                return;
                            }
                                
                        } else if (parmKey.equalsIgnoreCase("version")) {

                            try {
                                
                                int versionNum = Integer.valueOf(parmValue);
                                // (byte) keeps the low 8 bits, so version=257 reaches evaluate as
                                // 1; non-numeric text throws NumberFormatException, an
                                // IllegalArgumentException subclass, and is caught by the same
                                // handler.
                                version = QueryFruRedundancyVersion.evaluate((byte) versionNum);

                }   catch (IllegalArgumentException e) {
                    System.out.println("Invalid version:  " + parmValue);
                    System.out.println();
                    printQueryFruRedundancyHelp();

                    return;
                }
                                
                        } else if (parmKey.equalsIgnoreCase("cageid")) {

                            try {
                                int cageIdValue = Integer.valueOf(parmValue);
                                // The cast turns cageid=255 into byte -1, which is the value
                                // CageId.evaluate receives.
                                cageId = CageId.evaluate((byte) cageIdValue);
                    }   catch (IllegalArgumentException e) {
                        System.out.println("Invalid cageid:  " + parmValue);
                        System.out.println();
                        printQueryFruRedundancyHelp();

                        return;
                    }
                                
                        } else if (parmKey.equalsIgnoreCase("fruid")) {

                            try {
                                int fruIdValue = Integer.valueOf(parmValue);
                                // Same conversion as cageid: fruid=239 reaches FruId.evaluate as
                                // byte -17.
                                fruId = FruId.evaluate((byte) fruIdValue);
                }   catch (IllegalArgumentException e) {
                    System.out.println("Invalid fruid:  " + parmValue);
                    System.out.println();
                    printQueryFruRedundancyHelp();

                    return;
                }
                                
                        } else {
                            System.out.println("Invalid parameter:  " + args[i]);
                            System.out.println();
                            printQueryFruRedundancyHelp();

                            return;
                        }
                    }
                }
                    

            } catch (Throwable e) {
                // This handler does not return; control falls through to the required-parameter
                // checks, which report the first parameter still unset.
                e.printStackTrace();
            }
            
            // Required parameters are checked in the order vport, version, cageid, fruid.
            if (vport < 0) {
                System.out.println("Required parameter missing:  vport");
                System.out.println();
                printQueryFruRedundancyHelp();

                
            } else if (version == null) {
                System.out.println("Required parameter missing:  version");
                System.out.println();
                printQueryFruRedundancyHelp();

                
            } else if (cageId == null) {
                System.out.println("Required parameter missing:  cageid");
                System.out.println();
                printQueryFruRedundancyHelp();

                
            } else if (fruId == null) {
                    System.out.println("Required parameter missing:  fruid");
                    System.out.println();
                    printQueryFruRedundancyHelp();

                    
            } else {
                
                // Reached only with all four values set; executeQueryFruRedundancy takes the
                // version before the vport.
                executeQueryFruRedundancy(peTrace, version, vport, cageId, fruId);
            }
        }
    }

    
    
    /**
     * Parses the command line parameters for ReadBpaPowerStatus and, when they are valid,
     * reads the sensor data from the specified BPA.  
     * 
     * @param args the command line arguments; the first entry is skipped
     */
    private static void runReadBpaPowerStatus(String args[]) {
        
        // Parses vport and version for the BPA power status read and sends it through a new
        // controller when both are present.
        PETrace peTrace = HwsCmdLineRequestTraceObjectFactory.createTraceLog(BulkPowerControllerImpl.class, "ReadBpaPowerStatus", false);
        
        
        StringBuffer sb = new StringBuffer("Executing ").append("ReadBpaPowerStatus");
        sb.append(" ");
        for (int i = 1; i < args.length; i++) {
            sb.append(args[i]).append(" ");
        }
        System.out.println(sb.toString());
        System.out.println();
        
        
        
        
        //  Now check the parameters...
        if (args.length < 3) {
            //  Not enough inputs
            System.out.println("Invalid number of parameter:  " + args.length);
            // Three entries mean the command name plus the two required pairs.
            System.out.println();
            printReadBpaPowerStatusHelp();
            
        } else {
            

            // -1 marks vport as not given.
            short vport = -1;
            ReadBpaPowerStatusVersion version = null;
            

            
            try {
                
                for (int i = 1; i < args.length; i++) {
                    
                    StringTokenizer parmTokenizer = new StringTokenizer(args[i], "=");
                    
                    if (parmTokenizer.countTokens() != 2) {
                        System.out.println("Invalid parameter:  " + args[i]);
                        System.out.println();
                        printReadBpaPowerStatusHelp();

                        // break ends the loop rather than the method, so the required-parameter
                        // checks below still run on whatever pairs were parsed before this one.
                        break;
                        
                    } else {
                        
                        String parmKey = parmTokenizer.nextToken();
                        String parmValue = parmTokenizer.nextToken();
                            
                                
                        if (parmKey.equalsIgnoreCase("vport")) {
                            
                            try {
                                // RuntimeException is caught here, a wider net than
                                // NumberFormatException, and ends the run with the help text.
                                vport = Short.valueOf(parmValue);
                                
                                // A negative vport is reported and parsing continues without
                                // returning; vport stays negative, so the check after the loop
                                // prints that vport is missing and nothing is sent.
                                if (vport < 0) {
                                    System.out.println("Invalid vport:  " + vport);
                                    System.out.println();
                                    printReadBpaPowerStatusHelp();

                                }

                            } catch (RuntimeException e) {
                                System.out.println("Invalid vport:  " + parmValue);
                                System.out.println();
                                printReadBpaPowerStatusHelp();

                                return;
                            }
                            
                        } else if (parmKey.equalsIgnoreCase("version")) {
                            
                            try {
                                
                                int versionNum = Integer.valueOf(parmValue);

                                // (byte) truncation as elsewhere: version=259 reaches evaluate as
                                // 3; any RuntimeException from parsing or evaluate is reported as
                                // an invalid version.
                                version = ReadBpaPowerStatusVersion.evaluate((byte) versionNum);

                            } catch (RuntimeException e) {
                                System.out.println("Invalid version:  " + parmValue);
                                System.out.println();
                                printReadBpaPowerStatusHelp();

                                return;
                            }
                            
                        } else {
                            System.out.println("Invalid parameter:  " + args[i]);
                            System.out.println();
                            printReadBpaPowerStatusHelp();

                            return;
                        }
                    }
                }
                    

            } catch (Throwable e) {
                // Prints the exception and its stack trace, then falls through to the
                // required-parameter checks below.
                System.out.println("Caught exception parsing input parameters:  " + e.toString());
                System.out.println();
                e.printStackTrace();
            }
            
            if (vport < 0) {
                System.out.println("Missing required parameter:  vport");
                System.out.println();
                printReadBpaPowerStatusHelp();

                
            } else if (version == null) {
                System.out.println("Missing required parameter:  version");
                System.out.println();
                printReadBpaPowerStatusHelp();

                   
            } else {
                
                // Only reached with a non-negative vport and a version.
                executeReadBpaPowerStatus(peTrace, vport, version);
            }
        }
    }

    

    
    /**
     * Parses the command line parameters for Lock and, when they are valid,
     * sends the lock request.
     * 
     * @param args the command line arguments; the first entry is skipped
     */
    private static void runLock(String args[]) {
        
        // Parses vport, version and an optional requester MTMS for the lock command; the MTMS
        // becomes required only for the get and clear versions.
        PETrace peTrace = HwsCmdLineRequestTraceObjectFactory.createTraceLog(BulkPowerControllerImpl.class, "Lock", false);
        
        
        StringBuffer sb = new StringBuffer("Executing ").append("Lock");
        sb.append(" ");
        for (int i = 1; i < args.length; i++) {
            sb.append(args[i]).append(" ");
        }
        System.out.println(sb.toString());
        System.out.println();
        
        
        
        
        //  Now check the parameters...
        if (args.length < 2) {
            //  Not enough inputs
            System.out.println("Invalid number of parameter:  " + args.length);
            // Two entries are the minimum: the command name and at least one pair; missing ones
            // are reported after parsing.
            System.out.println();
            printLockHelp();
            
        } else {
            

            short vport = -1;
            LockVersion version = null;
            Mtms requestorMtms = null;
            

            
            try {
                
                for (int i = 1; i < args.length; i++) {
                    
                    StringTokenizer parmTokenizer = new StringTokenizer(args[i], "=");
                    
                    if (parmTokenizer.countTokens() != 2) {
                        System.out.println("Invalid parameter:  " + args[i]);
                        System.out.println();
                        printLockHelp();

                        // break stops parsing at the malformed pair and falls through to the
                        // required checks with the values parsed so far.
                        break;
                        
                    } else {
                        
                        String parmKey = parmTokenizer.nextToken();
                        String parmValue = parmTokenizer.nextToken();
                            
                                
                        if (parmKey.equalsIgnoreCase("vport")) {
                            
                            try {
                                vport = Short.valueOf(parmValue);
                                
                                // A negative vport is reported but parsing continues; the check
                                // after the loop then reports vport as missing.
                                if (vport < 0) {
                                    System.out.println("Invalid vport:  " + vport);
                                    System.out.println();
                                    printLockHelp();

                                }

                            } catch (RuntimeException e) {
                                System.out.println("Invalid vport:  " + parmValue);
                                System.out.println();
                                printLockHelp();

                                return;
                            }
                            
                        } else if (parmKey.equalsIgnoreCase("version")) {
                            
                            try {
                                
                                int versionNum = Integer.valueOf(parmValue);
                                version = LockVersion.evaluate((byte) versionNum);

                            } catch (RuntimeException e) {
                                System.out.println("Invalid version:  " + parmValue);
                                System.out.println();
                                printLockHelp();

                                return;
                            }
                            
                        } else if (parmKey.equalsIgnoreCase("mtms")) {
                            
                            try {
                                // Mtms.parse signals bad text with MtmsParseException, reported as
                                // an invalid mtms.
                                requestorMtms = Mtms.parse(parmValue);
                                
                            } catch (MtmsParseException e) {
                                System.out.println("Invalid mtms:  " + parmValue);
                                System.out.println();
                                printLockHelp();

                                return;
                            }
                            
                        } else {
                            System.out.println("Invalid parameter:  " + args[i]);
                            System.out.println();
                            printLockHelp();

                            return;
                        }
                    }
                }
                    

            } catch (Throwable e) {
                // Prints the exception and stack trace, then continues with the checks below
                // instead of returning.
                System.out.println("Caught exception parsing input parameters:  " + e.toString());
                System.out.println();
                e.printStackTrace();
            }
            
            
            // vport and version are checked first and are always required.
            if (vport < 0) {
                System.out.println("Missing required parameter:  vport");
                System.out.println();
                printLockHelp();
                
            } else if (version == null) {
                System.out.println("Missing required parameter:  version");
                System.out.println();
                printLockHelp();
                
            } else if (version == LockVersion.GET_LOCK || version == LockVersion.CLEAR_LOCK) {
                // GET_LOCK and CLEAR_LOCK need the requester's MTMS; without it the command is not
                // sent.
                if (requestorMtms == null) {
                    System.out.println("Missing required parameter:  mtms");
                    System.out.println();
                    printLockHelp();
                    
                } else {
                    executeLock(peTrace, vport, version, requestorMtms);
                }
                
            } else {
                
                // Any other version is sent even when mtms is absent; executeLock chooses the
                // LockInputData constructor by whether requestorMtms is null.
                executeLock(peTrace, vport, version, requestorMtms);
            }
        }
    }

    

    
    /**
     * Parses the command line parameters for LedControl and, when they are valid,
     * applies the LED action to the specified FRU.
     * 
     * @param args the command line arguments; the first entry is skipped
     */
    private static void runLedControl(String args[]) {
        
        // Parses vport, cageid, fruid, ledaction and an optional connectorid, then sends an
        // LED-control command for one FRU or one FRU connector.
        PETrace peTrace = HwsCmdLineRequestTraceObjectFactory.createTraceLog(BulkPowerControllerImpl.class, "LedControl", false);
        
        
        StringBuffer sb = new StringBuffer("Executing ").append("LedControl");
        sb.append(" ");
        for (int i = 1; i < args.length; i++) {
            sb.append(args[i]).append(" ");
        }
        System.out.println(sb.toString());
        System.out.println();
        
        
        
        
        //  Now check the parameters...
        if (args.length < 5) {
            //  Not enough inputs
            System.out.println("Invalid number of parameter:  " + args.length);
            // Five entries mean the command name plus the four required pairs; connectorid is the
            // optional fifth pair.
            System.out.println();
            printLedControlHelp();
            
        } else {
            

            short vport = -1;
            CageId cageId = null;
            FruId fruId = null;
            LedAction ledAction = null;
            FruConnectorId fruConnectorId = null;
            

            
            try {
                
                for (int i = 1; i < args.length; i++) {
                    
                    StringTokenizer parmTokenizer = new StringTokenizer(args[i], "=");
                    
                    if (parmTokenizer.countTokens() != 2) {
                        System.out.println("Invalid parameter:  " + args[i]);
                        System.out.println();
                        printLedControlHelp();

                        return;
                        
                    } else {
                        
                        String parmKey = parmTokenizer.nextToken();
                        String parmValue = parmTokenizer.nextToken();
                            
                                
                        if (parmKey.equalsIgnoreCase("vport")) {
                            
                            // This Short.valueOf has no handler of its own: a non-numeric or
                            // out-of-range vport goes to the Throwable handler after the loop,
                            // parsing of later pairs stops, and vport stays -1 so the
                            // missing-vport message follows.
                            vport = Short.valueOf(parmValue);
                                
                            if (vport < 0) {
                                System.out.println("Invalid vport:  " + vport);
                                System.out.println();
                                printLedControlHelp();

                                return;
                            }
                                
                        } else if (parmKey.equalsIgnoreCase("cageid")) {

                            try {
                                // cageid=255 reaches CageId.evaluate as byte -1 after the
                                // int-to-byte cast.
                                byte cageIdByte = (byte) Integer.valueOf(parmValue).intValue();
                                cageId = CageId.evaluate(cageIdByte);
                                
                            } catch (IllegalArgumentException e) {
                                System.out.println("Invalid cageid:  " + parmValue);
                                System.out.println();
                                printLedControlHelp();

                                return;
                            }
                                
                        } else if (parmKey.equalsIgnoreCase("fruid")) {

                            try {
                                // fruid=224 reaches FruId.evaluate as byte -32.
                                byte fruIdByte = (byte) Integer.valueOf(parmValue).intValue();
                                fruId = FruId.evaluate(fruIdByte);
                                
                            }   catch (IllegalArgumentException e) {
                                System.out.println("Invalid fruid value:  " + parmValue);
                                System.out.println();
                                printLedControlHelp();

                                return;
                            }
                                
                        } else if (parmKey.toLowerCase().startsWith("ledaction")) {
                            
                            // The key is matched with startsWith on the lowercased key, so
                            // ledaction=, LedAction= and ledactions= all land here; the value must
                            // be on, off or blink in any letter case.
                            if (parmValue.equalsIgnoreCase("on")) {
                                ledAction = LedAction.ON;
                                
                            } else if (parmValue.equalsIgnoreCase("off")) {
                                ledAction = LedAction.OFF;
                                
                            } else if (parmValue.equalsIgnoreCase("blink")) {
                                ledAction = LedAction.BLINK;
  
                            } else {
                                System.out.println("Invalid ledaction value:  " + parmValue);
                                System.out.println();
                                printLedControlHelp();

                                return;
                            }

                        } else if (parmKey.toLowerCase().startsWith("connectorid")) {
                            
                            try {
                                // connectorid=0 is passed to FruConnectorIdImpl.create as byte 0;
                                // the same cast gives 255 as byte -1.
                                byte connectorIdByte = (byte) Integer.valueOf(parmValue).intValue();
                                fruConnectorId = FruConnectorIdImpl.create(connectorIdByte);
                                
                            } catch (IllegalArgumentException e) {
                                System.out.println("Invalid connectorid value:  " + parmValue);
                                System.out.println();
                                printLedControlHelp();

                                return;
                            }
                                
                                
                        } else {
                            System.out.println("Invalid parameter:  " + args[i]);
                            System.out.println();
                            printLedControlHelp();

                            return;
                        }
                    }
                }
                    

            } catch (Throwable e) {
                // Falls through after printing, so the checks below still run and report the first
                // unset parameter.
                System.out.println("Caught exception parsing input parameters:  " + e.toString());
                System.out.println();
                e.printStackTrace();
            }
            
            // Missing-parameter messages here print no help text, unlike the parse errors above.
            if (vport == -1) {
                System.out.println("Missing required parameter:  vport");
                
            } else if (cageId == null) {
                System.out.println("Missing required parameter:  cageid");
                
            } else if (fruId == null) {
                System.out.println("Missing required parameter:  fruid");
                
            } else if (ledAction == null) {
                System.out.println("Missing required parameter:  ledaction");
                
            } else {

                // fruConnectorId may still be null; executeLedControl uses that to choose between
                // the FRU LED and the FRU connector LED form of the input data.
                executeLedControl(peTrace, vport, cageId, fruId, ledAction, fruConnectorId);
            }
        }

    }

    
    
    /**
     * Parses the command line parameters for Acdl and, when they are valid,
     * starts the Auto Code Download.
     * 
     * @param args the command line arguments; the first entry is skipped
     */
    private static void runAutoCodeDownload(String args[]) {
        
        // Parses vport, version, lfb, cageid and fruid for an auto code download; cageid and fruid
        // are required only for the two single-FRU versions, and lfb is never required.
        PETrace peTrace = HwsCmdLineRequestTraceObjectFactory.createTraceLog(BulkPowerControllerImpl.class, "Acdl", false);
        
        
        StringBuffer sb = new StringBuffer("Executing ").append("Acdl").append(" ");
        for (int i = 1; i < args.length; i++) {
            sb.append(args[i]).append(" ");
        }
        System.out.println(sb.toString());
        System.out.println();
        
        
        
        
        //  Now check the parameters...
        if (args.length < 3) {
            //  Not enough inputs
            System.out.println("Missing parameters, parameter count:  " + args.length);
            // Three entries mean the command name plus at least vport and version.
            System.out.println();
            printAcdlHelp();
            
        } else {
            

            short vport = -1;
            AutoCodeDownloadVersion version = null;
            LocationFormatByte lfb = null;
            CageId cageId = null;
            FruId fruId = null;
            
            
            
            try {
                
                for (int i = 1; i < args.length; i++) {
                    
                    StringTokenizer parmTokenizer = new StringTokenizer(args[i], "=");
                    
                    if (parmTokenizer.countTokens() != 2) {
                        System.out.println("Invalid parameter:  " + args[i]);
                        System.out.println();
                        printAcdlHelp();

                        return;
                        
                    } else {
                        
                        String parmKey = parmTokenizer.nextToken();
                        String parmValue = parmTokenizer.nextToken();
                            
                                
                        if (parmKey.equalsIgnoreCase("vport")) {
                            
                            try {
                                // Non-numeric or out-of-range text is caught as RuntimeException
                                // below; negative values are refused so -1 still means not given.
                                vport = Short.valueOf(parmValue);
                                
                                if (vport < 0) {
                                    System.out.println("Invalid vport:  " + vport);
                                    System.out.println();
                                    printAcdlHelp();

                                    return;
                                }
                                
                            } catch (RuntimeException e) {
                                System.out.println("Invalid vport:  " + parmValue);
                                System.out.println();
                                printAcdlHelp();

                                return;
                            }
                                
                        } else if (parmKey.equalsIgnoreCase("version")) {
                            
                            try {
                                
                                int versionNum = Integer.valueOf(parmValue);
                                // version=260 reaches evaluate as byte 4 after the cast.
                                version = AutoCodeDownloadVersion.evaluate((byte) versionNum);

                            } catch (IllegalArgumentException e) {
                                System.out.println("Invalid version:  " + parmValue);
                                System.out.println();
                                printAcdlHelp();

                                return;
                            }
                                
                        } else if (parmKey.equalsIgnoreCase("lfb")) {

                            try {
                                
                                int lfbNum = Integer.valueOf(parmValue);
                                // For ACDL, lfb 0 means CAGE_AND_FRU_ID and 1 means LOCATION_CODE,
                                // unlike GetFrameInfo where 0 means CAGE_ID.
                                switch (lfbNum) {
                                    
                                    case 0:
                                        lfb = LocationFormatByte.CAGE_AND_FRU_ID;
                                        break;
                                        
                                    case 1:
                                        lfb = LocationFormatByte.LOCATION_CODE;
                                        break;
                                        
                                    default:
                                        System.out.println("Invalid lfb:  " + parmValue);
                                        System.out.println();
                                        printAcdlHelp();

                                        return;
                                }
                                
                            } catch (IllegalArgumentException e) {
                                System.out.println("Invalid lfb:  " + parmValue);
                                System.out.println();
                                printAcdlHelp();

                                return;
                            }
                                
                        } else if (parmKey.equalsIgnoreCase("cageid")) {

                            try {
                                int cageIdValue = Integer.valueOf(parmValue);
                                // cageid=255 reaches CageId.evaluate as byte -1.
                                cageId = CageId.evaluate((byte) cageIdValue);
                            }   catch (IllegalArgumentException e) {
                                System.out.println("Invalid cage ID:  " + parmValue);
                                System.out.println();
                                printAcdlHelp();

                                return;
                            }
                                
                        } else if (parmKey.equalsIgnoreCase("fruid")) {

                            try {
                                int fruIdValue = Integer.valueOf(parmValue);
                                fruId = FruId.evaluate((byte) fruIdValue);

                            }   catch (IllegalArgumentException e) {
                                System.out.println("Invalid FRU ID:  " + parmValue);
                                System.out.println();
                                printAcdlHelp();

                                return;
                            }
                                
                        } else {
                            System.out.println("Invalid parameter:  " + args[i]);
                            System.out.println();
                            printAcdlHelp();

                            return;
                        }
                    }
                }
                    

            } catch (Throwable e) {
                // Prints only the exception text and the help, then falls through to the required
                // checks below.
                System.out.println("Caught exception:  " + e.toString());
                System.out.println();
                
                printAcdlHelp();
            }
            
            // Only vport and version are always required; the remaining checks depend on the
            // version.
            if (vport == -1) {
                System.out.println("Missing parameter:  vport");
                System.out.println();
                printAcdlHelp();
                
            } else if (version == null) {
                System.out.println("Missing parameter:  version");
                System.out.println();
                printAcdlHelp();
                
            } else {
                

                //  The single FRU versions need both the cage ID and the FRU ID
                if (version == AutoCodeDownloadVersion.START_SINGLE_FRU_ACDL) {
                    
                    // START_SINGLE_FRU_ACDL needs both a cage and a FRU; otherwise the first
                    // missing one is reported.
                    if (cageId == null) {
                        System.out.println("Missing parameter:  cageid");
                        System.out.println();
                        printAcdlHelp();
                        
                    } else if (fruId == null) {
                        System.out.println("Missing parameter:  fruid");
                        System.out.println();
                        printAcdlHelp();
                        
                    } else {
                        executeAutoCodeDownload(peTrace, vport, version, lfb, cageId, fruId);

                    }
                    
                } else if (version == AutoCodeDownloadVersion.START_FORCED_SINGLE_FRU_ACDL) {
                    
                    // START_FORCED_SINGLE_FRU_ACDL follows the same rule as the non-forced
                    // single-FRU version.
                    if (cageId == null) {
                        System.out.println("Missing parameter:  cageid");
                        System.out.println();
                        printAcdlHelp();
                        
                    } else if (fruId == null) {
                        System.out.println("Missing parameter:  fruid");
                        System.out.println();
                        printAcdlHelp();
                        
                    } else {
                        executeAutoCodeDownload(peTrace, vport, version, lfb, cageId, fruId);

                    }
                    
                } else {
                    // All other versions are sent without cage or FRU checks, and lfb may still be
                    // null here.
                    executeAutoCodeDownload(peTrace, vport, version, lfb, cageId, fruId);
                }

            }
        }

    }

    

    
    /**
     * Parses the command line parameters for DeactivateFru and, when they are valid,
     * deactivates the specified FRU.
     * 
     * @param args the command line arguments; the first entry is skipped
     */
    private static void runDeactivateFru(String args[]) {
        
        // Parses vport, cageid and an optional fruid and deactivates that cage or that FRU.
        PETrace peTrace = HwsCmdLineRequestTraceObjectFactory.createTraceLog(BulkPowerControllerImpl.class, "DeactivateFru", false);
        
        
        StringBuffer sb = new StringBuffer("Executing ").append("DeactivateFru").append(" ");
        for (int i = 1; i < args.length; i++) {
            sb.append(args[i]).append(" ");
        }
        System.out.println(sb.toString());
        System.out.println();
        
        
        
        
        //  Now check the parameters...
        if (args.length < 3) {
            //  Not enough inputs
            System.out.println("Missing parameters, parameter count:  " + args.length);
            // Three entries mean the command name plus vport and cageid.
            System.out.println();
            printDeactivateFruHelp();
            
        } else {
            

            short vport = -1;
            CageId cageId = null;
            FruId fruId = null;
            
            
            
            try {
                
                for (int i = 1; i < args.length; i++) {
                    
                    StringTokenizer parmTokenizer = new StringTokenizer(args[i], "=");
                    
                    if (parmTokenizer.countTokens() != 2) {
                        System.out.println("Invalid parameter:  " + args[i]);
                        System.out.println();
                        printDeactivateFruHelp();

                        return;
                        
                    } else {
                        
                        String parmKey = parmTokenizer.nextToken();
                        String parmValue = parmTokenizer.nextToken();
                            
                                
                        if (parmKey.equalsIgnoreCase("vport")) {
                            
                            try {
                                // RuntimeException covers NumberFormatException from non-numeric
                                // or out-of-range text.
                                vport = Short.valueOf(parmValue);
                                
                                if (vport < 0) {
                                    System.out.println("Invalid vport:  " + vport);
                                    System.out.println();
                                    printDeactivateFruHelp();

                                    return;
                                }
                                
                            } catch (RuntimeException e) {
                                System.out.println("Invalid vport:  " + parmValue);
                                System.out.println();
                                printDeactivateFruHelp();

                                return;
                            }
                                
                        } else if (parmKey.equalsIgnoreCase("cageid")) {

                            try {
                                int cageIdValue = Integer.valueOf(parmValue);
                                // cageid=255 reaches CageId.evaluate as byte -1.
                                cageId = CageId.evaluate((byte) cageIdValue);
                            }   catch (IllegalArgumentException e) {
                                System.out.println("Invalid cage ID:  " + parmValue);
                                System.out.println();
                                printDeactivateFruHelp();

                                return;
                            }
                                
                        } else if (parmKey.equalsIgnoreCase("fruid")) {

                            try {
                                int fruIdValue = Integer.valueOf(parmValue);
                                // Same conversion for the FRU: fruid=255 becomes byte -1.
                                fruId = FruId.evaluate((byte) fruIdValue);

                            }   catch (IllegalArgumentException e) {
                                System.out.println("Invalid FRU ID:  " + parmValue);
                                System.out.println();
                                printDeactivateFruHelp();

                                return;
                            }
                                
                        } else {
                            System.out.println("Invalid parameter:  " + args[i]);
                            System.out.println();
                            printDeactivateFruHelp();

                            return;
                        }
                    }
                }
                    

            } catch (Throwable e) {
                // After printing the exception and help, control continues to the checks below.
                System.out.println("Caught exception:  " + e.toString());
                System.out.println();
                
                printDeactivateFruHelp();
            }
            
            // Only vport and cageid are required; a null fruId makes executeDeactivateFru build
            // the cage-only input data.
            if (vport == -1) {
                System.out.println("Missing parameter:  vport");
                System.out.println();
                printDeactivateFruHelp();
                
            } else if (cageId == null) {
                System.out.println("Missing parameter:  cageid");
                System.out.println();
                printDeactivateFruHelp();
                
            } else {
                executeDeactivateFru(peTrace, vport, cageId, fruId);
            }
        }

    }

  /**
   * Parses vport, cageid and an optional fruid and activates that cage or that FRU.
   */
  private static void runActivateFru(String[] args) {

    PETrace myPETrace = HwsCmdLineRequestTraceObjectFactory.createTraceLog(
      BulkPowerControllerImpl.class, "ActivateFru", false);

    StringBuffer sb = new StringBuffer("Executing ").append("ActivateFru").append(" ");
    for (int i = 1; i < args.length; i++) {
      sb.append(args[i]).append(" ");
    }
    System.out.println(sb.toString());
    System.out.println();

    // Returns early when the command name and two pairs are not all present.
    if (args.length < 3) {
      System.out.println("Missing parameters, parameter count:  " + args.length);
      System.out.println();
      printActivateFruHelp();
      return;
    }

    short vport = -1;
    CageId cageId = null;
    FruId fruId = null;

    try {
      // Parse input parameters
      for (int i = 1; i < args.length; i++) {
        StringTokenizer parmTokenizer = new StringTokenizer(args[i], "=");
        if (parmTokenizer.countTokens() != 2) {
          System.out.println("Invalid parameter:  " + args[i]);
          System.out.println();
          printActivateFruHelp();
          return;
        }
        String parmKey = parmTokenizer.nextToken();
        String parmValue = parmTokenizer.nextToken();
        if (parmKey.equalsIgnoreCase("vport")) {
          try {
            // Non-numeric or out-of-range text ends the run via the RuntimeException handler;
            // negatives are refused.
            vport = Short.valueOf(parmValue);
            if (vport < 0) {
              System.out.println("Invalid vport:  " + vport);
              System.out.println();
              printActivateFruHelp();
              return;
            }
          } catch (RuntimeException e) {
            System.out.println("Invalid vport:  " + parmValue);
            System.out.println();
            printActivateFruHelp();
            return;
          }
        } else if (parmKey.equalsIgnoreCase("cageid")) {
          try {
            int cageIdValue = Integer.valueOf(parmValue);
            // The int-to-byte cast turns cageid=255 into -1 before evaluate.
            cageId = CageId.evaluate((byte) cageIdValue);
          } catch (IllegalArgumentException e) {
            System.out.println("Invalid cageid:  " + parmValue);
            System.out.println();
            printActivateFruHelp();
            return;
          }
        } else if (parmKey.equalsIgnoreCase("fruid")) {
          try {
            int fruIdValue = Integer.valueOf(parmValue);
            // fruid=240 reaches FruId.evaluate as byte -16.
            fruId = FruId.evaluate((byte) fruIdValue);
          } catch (IllegalArgumentException e) {
            System.out.println("Invalid fruid:  " + parmValue);
            System.out.println();
            printActivateFruHelp();
            return;
          }
        } else {
          System.out.println("Invalid parameter:  " + args[i]);
          System.out.println();
          printActivateFruHelp();
          return;
        }

      } // for more parameters
    } catch (Throwable t) {
      // Does not return: the checks below then report any parameter still unset.
      System.out.println("Caught exception:  " + t.toString());
      System.out.println();
      printActivateFruHelp();
    }

    // Verify required args, vport and cageid
    if (vport == -1) {
      // vport still -1 means it was never set successfully.
      System.out.println("Missing parameter:  vport");
      System.out.println();
      printActivateFruHelp();

    } else if (cageId == null) {
      System.out.println("Missing parameter:  cageid");
      System.out.println();
      printActivateFruHelp();

    } else {
      // fruId may be null; executeActivateFru then builds the cage-only input data.
      executeActivateFru(myPETrace, vport, cageId, fruId);
    }

  }

  /**
   * Parses vport, and also accepts an mtms pair, then asks the BPC for its state.
   */
  private static void runGetBpcState(String[] args) {

    PETrace myPETrace = HwsCmdLineRequestTraceObjectFactory.createTraceLog(BulkPowerControllerImpl.class,
                                                                                 "GetBpcState",
                                                                                 false);

    StringBuffer sb = new StringBuffer("Executing ").append("GetBpcState").append(" ");
    for (int i = 1; i < args.length; i++) {
      sb.append(args[i]).append(" ");
    }

    System.out.println(sb.toString());
    System.out.println();

    // Two entries mean the command name plus the vport pair.
    if (args.length < 2) {
      System.out.println("Missing parameters, parameter count:  " + args.length);
      System.out.println();
      printGetBpcStateHelp();
      return;
    }

    short vport = -1;
    Mtms mtms = null;

    try {

      // Parse input parameters
      for (int i = 1; i < args.length; i++) {
        StringTokenizer parmTokenizer = new StringTokenizer(args[i], "=");
        if (parmTokenizer.countTokens() != 2) {
          System.out.println("Invalid parameter:  " + args[i]);
          System.out.println();
          printGetBpcStateHelp();
          return;
        }

        String parmKey = parmTokenizer.nextToken();
        String parmValue = parmTokenizer.nextToken();
        // mtms must parse as an MTMS or the run ends with the help text.
        if (parmKey.equalsIgnoreCase("mtms")) {
          try {
            mtms = Mtms.parse(parmValue);
          } catch (MtmsParseException e) {
            System.out.println();
            System.out.println("Invalid mtms:  " + parmValue);
            System.out.println();
            printGetBpcStateHelp();
            return;
          }
        } else if (parmKey.equalsIgnoreCase("vport")) {
          try {
            // A vport outside the short range or non-numeric ends with the help text; negatives
            // are refused.
            vport = Short.valueOf(parmValue);
            if (vport < 0) {
              System.out.println("Invalid vport:  " + vport);
              System.out.println();
              printGetBpcStateHelp();
              return;
            }
          } catch (RuntimeException e) {
            System.out.println("Invalid vport:  " + parmValue);
            System.out.println();
            printGetBpcStateHelp();
            return;
          }
        } else {
          System.out.println("Invalid parameter:  " + args[i]);
          System.out.println();
          printGetBpcStateHelp();
          return;
        }
      } // for more parameters

    } catch (Throwable t) {
      // After printing, control continues to the vport check.
      System.out.println("Caught exception:  " + t.toString());
      System.out.println();
      printGetBpcStateHelp();
    }

    if (vport == -1) {
      System.out.println("Missing parameter:  vport");
      System.out.println();
      printGetBpcStateHelp();

    } else {
      // Only vport is passed on to executeGetBpcState.
      executeGetBpcState(myPETrace, vport);
    }

  }

  /**
   * Parses vport, version, optional lfb and one of cageid, cageid plus fruid, or loccode, then
   * checks that the combination fits the chosen translation version before sending it.
   */
  private static void runLocationCodeTranslation(String[] args) {

    PETrace myPETrace = HwsCmdLineRequestTraceObjectFactory.createTraceLog(BulkPowerControllerImpl.class,
                                                                                 "LocationCodeTranslation",
                                                                                 false);

    StringBuffer sb = new StringBuffer("Executing ").append("LocationCodeTranslation");
    sb.append(" ");
    for (int i = 1; i < args.length; i++) {
      sb.append(args[i]).append(" ");
    }

    System.out.println(sb.toString());
    System.out.println();

    // Three entries mean the command name plus at least vport and version.
    if (args.length < 3) {
      System.out.println("Invalid number of parameter:  " + args.length);
      System.out.println();
      printLocationCodeTranslationHelp();
      return;
    }

    short vport = -1;
    CageId cageId = null;
    FruId fruId = null;
    LocationFormatByte lfb = null;
    LocationCode locCode = null;
    LocationCodeTranslationCommandVersion version = null;

    try {

      // Parse input parameters
      for (int i = 1; i < args.length; i++) {
        StringTokenizer parmTokenizer = new StringTokenizer(args[i], "=");
        if (parmTokenizer.countTokens() != 2) {
          System.out.println("Invalid parameter:  " + args[i]);
          System.out.println();
          printLocationCodeTranslationHelp();
          return;
        }

        String parmKey = parmTokenizer.nextToken();
        String parmValue = parmTokenizer.nextToken();
        if (parmKey.equalsIgnoreCase("vport")) {
          try {
            vport = Short.valueOf(parmValue);
            if (vport < 0) {
              System.out.println("Invalid vport:  " + vport);
              System.out.println();
              printLocationCodeTranslationHelp();
              return;
            }
          } catch (RuntimeException e) {
            System.out.println("Invalid vport:  " + parmValue);
            System.out.println();
            printLocationCodeTranslationHelp();
            return;
          }
        } else if (parmKey.equalsIgnoreCase("cageid")) {
          try {
            // cageid=255 becomes byte -1 before CageId.evaluate.
            int cageIdByte = Integer.valueOf(parmValue);
            cageId = CageId.evaluate((byte) cageIdByte);
          } catch (IllegalArgumentException e) {
            System.out.println("Invalid cageid:  " + parmValue);
            System.out.println();
            printLocationCodeTranslationHelp();
            return;
          }
        } else if (parmKey.equalsIgnoreCase("fruid")) {
          try {
            // fruid=128 becomes byte -128 before FruId.evaluate.
            int fruIdByte = Integer.valueOf(parmValue);
            fruId = FruId.evaluate((byte) fruIdByte);
          } catch (IllegalArgumentException e) {
            System.out.println("Invalid fruid value:  " + parmValue);
            System.out.println();
            printLocationCodeTranslationHelp();
            return;
          }
        } else if (parmKey.toLowerCase().startsWith("loccode")) {
          try {
            // LocationCode.parse signals bad text with LocationCodeParseException.
            locCode = LocationCode.parse(parmValue);
          } catch (LocationCodeParseException e) {
            System.out.println("Invalid loccode value:  " + parmValue);
            System.out.println();
            printLocationCodeTranslationHelp();
            return;
          }
        } else if (parmKey.toLowerCase().startsWith("version")) {
          try {
            // Byte.valueOf only accepts -128..127, so version=128 or version=300 throws
            // NumberFormatException and is reported as an invalid version; there is no wraparound
            // as with the int-and-cast parsing elsewhere.
            byte cmdVersionByte = Byte.valueOf(parmValue);
            version = LocationCodeTranslationCommandVersion.evaluate(cmdVersionByte);
          } catch (IllegalArgumentException e) {
            System.out.println("Invalid version value:  " + parmValue);
            System.out.println();
            printLocationCodeTranslationHelp();
            return;
          }
        } else if (parmKey.toLowerCase().startsWith("lfb")) {

          try {
            int lfbNum = Integer.valueOf(parmValue);
            // Here lfb has three values: 0 CAGE_ID, 1 CAGE_AND_FRU_ID, 2 LOCATION_CODE; an invalid
            // lfb prints the general usage text, not this command's help.
            switch (lfbNum) {
            case 0:
              lfb = LocationFormatByte.CAGE_ID;
              break;
            case 1:
              lfb = LocationFormatByte.CAGE_AND_FRU_ID;
              break;
            case 2:
              lfb = LocationFormatByte.LOCATION_CODE;
              break;
            default:
              System.out.println("Invalid lfb:  " + parmValue);
              System.out.println();
              printHelp();
              return;
            }
          } catch (IllegalArgumentException e) {
            System.out.println("Invalid version value:  " + parmValue);
            System.out.println();
            printHelp();
            return;
          }
        } else {
          System.out.println("Invalid parameter:  " + args[i]);
          System.out.println();
          printLocationCodeTranslationHelp();
          return;
        }
      } // for more parameters

    } catch (Throwable t) {
      // Unlike several other run methods this handler returns, so nothing is sent after an
      // unexpected parsing exception.
      System.out.println("Caught exception parsing input parameters:  " + t.toString());
      System.out.println();
      t.printStackTrace();
      return;
    }
    // Verify all required parameters
    if (vport == -1) {
      // Required-parameter messages here are followed directly by the help, with no blank line.
      System.out.println("Missing required parameter:  vport");
      printLocationCodeTranslationHelp();
      return;
    }
    if (version == null) {
      System.out.println("Missing required parameter:  version");
      printLocationCodeTranslationHelp();
      return;
    }
    // Build the input data
    LocationCodeTranslationInputData ledControlInputData = null;
    // Each version accepts exactly one combination of cageid, fruid and loccode; an extra or
    // missing value prints the help and sends nothing.
    switch (version) {
    case TRANSLATE_ACCORDING_TO_LFB:
      // TRANSLATE_ACCORDING_TO_LFB needs lfb 1 with both cageid and fruid and no loccode; lfb 0 or
      // no lfb is refused in the last branch.
      if (lfb == LocationFormatByte.CAGE_AND_FRU_ID) {
        if ((cageId != null) && (fruId != null) && (locCode == null)) {
          ledControlInputData =
              new LocationCodeTranslationInputData(cageId,
                  fruId, LocationCodeTranslationCommandVersion.TRANSLATE_ACCORDING_TO_LFB);
        } else {
          System.out.println("Incorrect parameter(s) for version:  " + version);
          printLocationCodeTranslationHelp();
          return;
        }
      } else if (lfb == LocationFormatByte.LOCATION_CODE) {
        // With lfb 2, only a location code may be given.
        if ((cageId == null) && (fruId == null) && (locCode != null)) {
          ledControlInputData = new LocationCodeTranslationInputData(locCode);
        } else {
          System.out.println("Incorrect parameter(s) for version:  " + version);
          printLocationCodeTranslationHelp();
          return;
        }
      } else {
        System.out.println("Incorrect parameter(s) for version:  " + version);
        printLocationCodeTranslationHelp();
        return;
      }
      break;
    case TRANSLATE_CAGE_AND_FRU_ID_TO_LOCCODE:
      // TRANSLATE_CAGE_AND_FRU_ID_TO_LOCCODE ignores lfb and requires both identifiers and no
      // location code.
      if ((cageId != null) && (fruId != null) && (locCode == null)) {
        ledControlInputData =
            new LocationCodeTranslationInputData(cageId, fruId,
                LocationCodeTranslationCommandVersion.TRANSLATE_CAGE_AND_FRU_ID_TO_LOCCODE);
      } else {
        System.out.println("Incorrect parameter(s) for version:  " + version);
        printLocationCodeTranslationHelp();
        return;
      }
      break;
    case TRANSLATE_CAGE_ID_TO_FRAME_LOCATION_CODE:
      // TRANSLATE_CAGE_ID_TO_FRAME_LOCATION_CODE requires the cage alone.
      if ((cageId != null) && (fruId == null) && (locCode == null)) {
        ledControlInputData = new LocationCodeTranslationInputData(cageId);
      } else {
        System.out.println("Incorrect parameter(s) for version:  " + version);
        printLocationCodeTranslationHelp();
        return;
      }
      break;
    }

    // The input data built in the switch is sent through a new controller for the vport.
    executeLocationCodeTranslation(myPETrace, vport, ledControlInputData);

  } // runLocationCodeTranslation

  /**
   * Parses vport, version, cageid and fruid for FDT control and sends the command when all four
   * are present; this run method is public and can be called directly with the full argument
   * array, command name first.
   */
  public static final void runFdtControl(String[] args) {

    PETrace myPETrace = HwsCmdLineRequestTraceObjectFactory.createTraceLog(BulkPowerControllerImpl.class,
                                                                                 "FdtControl",
                                                                                 false);

    StringBuffer sb = new StringBuffer("Executing ").append("FdtControl");
    sb.append(" ");
    for (int i = 1; i < args.length; i++) {
      sb.append(args[i]).append(" ");
    }

    System.out.println(sb.toString());
    System.out.println();

    // Three entries are the minimum checked here; missing pairs are reported after parsing.
    if (args.length < 3) {
      System.out.println("Invalid number of parameter:  " + args.length);
      System.out.println();
      printFdtControlHelp();
      return;
    }

    short vport = -1;
    CageId cageId = null;
    FruId fruId = null;
    FdtControlCommandVersion version = null;

    try {
      // Parse input parameters
      for (int i = 1; i < args.length; i++) {
        StringTokenizer parmTokenizer = new StringTokenizer(args[i], "=");
        if (parmTokenizer.countTokens() != 2) {
          System.out.println("Invalid parameter:  " + args[i]);
          System.out.println();
          printFdtControlHelp();
          return;
        }

        String parmKey = parmTokenizer.nextToken();
        String parmValue = parmTokenizer.nextToken();

        if (parmKey.equalsIgnoreCase("vport")) {
          try {
            vport = Short.valueOf(parmValue);
          } catch (RuntimeException e) {
            System.out.println("Invalid vport:  " + parmValue);
            System.out.println();
            printFdtControlHelp();
            return;
          }
          // Reached only after Short.valueOf succeeded; negatives are refused.
          if (vport < 0) {
            System.out.println("Invalid vport:  " + vport);
            System.out.println();
            printFdtControlHelp();
            return;
        }
        } else if (parmKey.equalsIgnoreCase("version")) {
          try {
            int versionNumber = Integer.valueOf(parmValue);
            // version=268 reaches evaluate as byte 12 after the int-to-byte cast.
            version = FdtControlCommandVersion.evaluate((byte) versionNumber);
          } catch (RuntimeException e) {
            System.out.println("Invalid version:  " + parmValue);
            System.out.println();
            printFdtControlHelp();
            return;
          }
        } else if (parmKey.equalsIgnoreCase("cageid")) {
          try {
            // Byte.valueOf accepts only -128..127, so cageid=200 fails here and is reported with
            // the general usage text.
            byte cageIdValue = Byte.valueOf(parmValue);
            cageId = CageId.evaluate(cageIdValue);
          } catch (RuntimeException e) {
            System.out.println("Invalid cageid:  " + parmValue);
            System.out.println();
            printHelp();
            return;
          }
        } else if (parmKey.equalsIgnoreCase("fruid")) {
          try {
            // Same range limit as cageid: fruid=150 fails here and is reported with the general
            // usage text.
            byte fruIdValue = Byte.valueOf(parmValue);
            fruId = FruId.evaluate(fruIdValue);
          } catch (RuntimeException e) {
            System.out.println("Invalid fruid:  " + parmValue);
            System.out.println();
            printHelp();
            return;
          }
        }
        else {
          System.out.println("Invalid parameter:  " + args[i]);
          System.out.println();
          printFdtControlHelp();
          return;
        }

      } // for more parameters
    } catch (Throwable t) {
      // Returns after printing, so nothing is sent after an unexpected exception.
      System.out.println("Caught exception parsing input parameters:  " + t.toString());
      System.out.println();
      t.printStackTrace();
      return;
    }

    // Verify all required parms are specified
    if (vport == -1) {
      // Checked in the order vport, version, cageid, fruid; the last two print the general usage
      // text.
      System.out.println("Missing required parameter:  vport");
      printFdtControlHelp();
    } else if (version == null) {
      System.out.println("Missing required parameter:  version");
      printFdtControlHelp();
    } else if (cageId == null) {
      System.out.println("Missing required parameter:  cageid");
      printHelp();
    } else if (fruId == null) {
      System.out.println("Missing required parameter:  fruid");
      printHelp();
    } else {
      // All four values are set at this point.
      FdtControlInputData inputData = new FdtControlInputData(version, cageId, fruId);

      executeFdtControl(myPETrace, vport, inputData);
    }
  }

	/**
	 * Sends "POWER OFF CAGE" and, when the hardware server could not deliver it (or the send
	 * failed), sends it once more through a refreshed connection.
	 */
	public synchronized PowerOffCageReturn powerOffCage(PowerOffCageInputData inInputData) throws BpcCommandException {
		// Builds the first request with thisInstance's vport and sends it through thisInstance;
		// only a BpcCommandException from that send is caught and kept.
		peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "powerOffCage", new String[]{"inputData"}, new Object[]{inInputData});
		HwsPowerOffCageRequest hwsRequest = new HwsPowerOffCageRequest(peTrace, thisInstance.vport, inInputData);
		HwsPowerOffCageResponse hwsResponse = new HwsPowerOffCageResponse(peTrace, inInputData);
		BpcCommandException saveException = null;
		try {
			thisInstance.sendRequest(hwsRequest, hwsResponse);
		}
		catch (BpcCommandException e) {
			saveException = e;
		}
		// Short-circuit order matters: after an exception the response's return code is never
		// read; without one, an identity match with HARDWARE_SERVER_ERROR also leads to a refresh.
		if (saveException != null || hwsResponse.getReturnCode() == BpcCommandReturnCode.HARDWARE_SERVER_ERROR) {
			BulkPowerControllerImpl newInstance = refreshCacheAndGetNewInstanceOfMe();
			if (newInstance != null && newInstance != thisInstance) {
				// Fresh request and response objects are built for the retry, with the new
				// instance's vport, because the first pair was already used.
				hwsRequest = new HwsPowerOffCageRequest(peTrace, newInstance.vport, inInputData);
				hwsResponse = new HwsPowerOffCageResponse(peTrace, inInputData);
				// An exception from this second send leaves the method directly.
				newInstance.sendRequest(hwsRequest, hwsResponse);
				// Adopted as soon as the second send returns, without looking at its return code.
				thisInstance = newInstance;
			}
			else if (saveException != null) {
				// Rethrown only when no different instance exists; without an exception the
				// HARDWARE_SERVER_ERROR response is returned below.
				throw saveException;
			}
		}
		peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "powerOffCage", hwsResponse);
		return hwsResponse;
	}

	/**
	 * Sends "POWER ON CAGE" and, when the hardware server could not deliver it (or the send
	 * failed), sends it once more through a refreshed connection.
	 */
	public synchronized PowerOnCageReturn powerOnCage(PowerOnCageInputData inInputData) throws BpcCommandException {
		// Mirrors powerOffCage: first send through thisInstance with its vport, and only a
		// BpcCommandException is caught.
		peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "powerOnCage", new String[]{"inputData"}, new Object[]{inInputData});
		HwsPowerOnCageRequest hwsRequest = new HwsPowerOnCageRequest(peTrace, thisInstance.vport, inInputData);
		HwsPowerOnCageResponse hwsResponse = new HwsPowerOnCageResponse(peTrace, inInputData);
		BpcCommandException saveException = null;
		try {
			thisInstance.sendRequest(hwsRequest, hwsResponse);
		}
		catch (BpcCommandException e) {
			saveException = e;
		}
		// Example: the first send returns normally but the response's return code is
		// HARDWARE_SERVER_ERROR; a refresh follows, and without a different instance that response
		// is returned.
		if (saveException != null || hwsResponse.getReturnCode() == BpcCommandReturnCode.HARDWARE_SERVER_ERROR) {
			BulkPowerControllerImpl newInstance = refreshCacheAndGetNewInstanceOfMe();
			if (newInstance != null && newInstance != thisInstance) {
				// The retry uses a new request and response built with the new instance's vport.
				hwsRequest = new HwsPowerOnCageRequest(peTrace, newInstance.vport, inInputData);
				hwsResponse = new HwsPowerOnCageResponse(peTrace, inInputData);
				newInstance.sendRequest(hwsRequest, hwsResponse);
				// The new instance becomes thisInstance once the retry returns, whatever its
				// return code.
				thisInstance = newInstance;
			}
			else if (saveException != null) {
				// Thrown only when the first send failed and no different instance is available.
				throw saveException;
			}
		}
		peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "powerOnCage", hwsResponse);
		return hwsResponse;
	}


  /**
   * Returns the family read from this object's own connection port in the constructor, not the one
   * of thisInstance.
   */
  @Override
  public InterfaceVersionFamily getInterfaceVersionFamily() {
    return interfaceVersionFamily;
  }

  /**
   * Parses vport, version, cageid, fruid and, for RUN_PUMP, speed from arguments that no longer
   * contain the command name, then sends MWU control through a new controller.
   */
  private static void runMwuControl(String[] args) {

    PETrace myPETrace = HwsCmdLineRequestTraceObjectFactory.createTraceLog(BulkPowerControllerImpl.class,
                                                                                 "MwuControl",
                                                                                 false);
    StringBuffer sb = new StringBuffer("Executing ").append("MwuControl").append(" ");
    // The loop starts at 0 because main already removed the command name.
    for (int i = 0; i < args.length; i++) {
      sb.append(args[i]).append(" ");
    }
    System.out.println(sb.toString());
    System.out.println();

    // Three entries are the minimum; with fewer only the help is printed, without a message.
    if (args.length < 3) {
      printMwuControlHelp();
      return;
    }

    short vport = -1;
    MwuControlVersion version = null;
    CageId cageId = null;
    FruId fruId = null;
    MwuPumpMotorSpeed pumpMotorSpeed = null;
    try {

      // Parse input parameters
      for (int i = 0; i < args.length; i++) {
        StringTokenizer parmTokenizer = new StringTokenizer(args[i], "=");
        if (parmTokenizer.countTokens() != 2) {
          // The message shows the token count, for example 1 for speed or 3 for a=b=c.
          System.out.println("Invalid number of parameters:  " + parmTokenizer.countTokens());
            printMwuControlHelp();
            return;
          }
        String parmKey = parmTokenizer.nextToken();
        String parmValue = parmTokenizer.nextToken();
        if (parmKey.equalsIgnoreCase("vport")) {
          try {
            vport = Short.valueOf(parmValue);
          } catch (RuntimeException e) {
            System.out.println("Invalid vport:  " + parmValue);
            System.out.println();
            printMwuControlHelp();
            return;
          }
          if (vport < 0) {
            System.out.println("Invalid vport:  " + vport);
            System.out.println();
            printMwuControlHelp();
            return;
        }
        } else if (parmKey.equalsIgnoreCase("version")) {
          try {
            int versionNum = Integer.valueOf(parmValue);
            // version=260 reaches evaluate as byte 4, RUN_PUMP's position in the help text is not
            // relied on here.
            version = MwuControlVersion.evaluate((byte) versionNum);
          } catch (RuntimeException e) {
            System.out.println("Invalid version:  " + parmValue);
            System.out.println();
            printMwuControlHelp();
            return;
          }
        } else if (parmKey.equalsIgnoreCase("cageid")) {
          try {
            int cageIdNum = Integer.valueOf(parmValue);
            // cageid=255 becomes byte -1 before evaluate; both handlers print the same message.
            cageId = CageId.evaluate((byte) cageIdNum);
          } catch (NumberFormatException e) {
            System.out.println("Invalid cageid value:  " + parmValue);
            printMwuControlHelp();
            return;
          } catch (IllegalArgumentException e) {
            System.out.println("Invalid cageid value:  " + parmValue);
            printMwuControlHelp();
            return;
          }
        } else if (parmKey.equalsIgnoreCase("fruid")) {
          try {
            int fruIdNum = Integer.valueOf(parmValue);
            fruId = FruId.evaluate((byte) fruIdNum);
          } catch (NumberFormatException e) {
            System.out.println("Invalid fruid value:  " + parmValue);
            printMwuControlHelp();
            return;
          } catch (IllegalArgumentException e) {
            System.out.println("Invalid fruid value:  " + parmValue);
            printMwuControlHelp();
            return;
          }
        } else if (parmKey.equalsIgnoreCase("speed")) {
          try {
            // Short.valueOf limits speed to -32768..32767; any IllegalArgumentException from the
            // MwuPumpMotorSpeed constructor gets the same message.
            short speedValue = Short.valueOf(parmValue);
            pumpMotorSpeed = new MwuPumpMotorSpeed(speedValue);
          } catch (NumberFormatException e) {
            System.out.println("Invalid speed value:  " + parmValue);
            printMwuControlHelp();
            return;
          } catch (IllegalArgumentException e) {
            System.out.println("Invalid speed value:  " + parmValue);
            printMwuControlHelp();
            return;
          }
        } else {
          System.out.println("Invalid parameter:  " + args[i]);
          printMwuControlHelp();
          return;
        }
      } // for more parameters

      // Required parameters are checked in the order cageid, fruid, vport, version.
      if (cageId == null) {
        System.out.println("Missing required parameter:  cageid");
        printMwuControlHelp();
        return;
      }
      if (fruId == null) {
        System.out.println("Missing required parameter:  fruid");
        printMwuControlHelp();
        return;
      }
      if (vport == -1) {
        System.out.println("Missing required parameter:  vport");
        printMwuControlHelp();
        return;
      }
      if (version == null) {
        System.out.println("Missing required parameter:  version");
        printMwuControlHelp();
        return;
      }
      // speed is required only for RUN_PUMP.
      if (version == MwuControlVersion.RUN_PUMP) {
        if (pumpMotorSpeed == null) {
          System.out.println("Missing required parameter:  speed");
          printMwuControlHelp();
          return;
        }
      }

      // Build the input data
      MwuControlInputData inputData = null;
      // RUN_PUMP uses the speed constructor, which takes no version; every other version uses the
      // version constructor and any given speed is ignored.
      if (version == MwuControlVersion.RUN_PUMP) {
        inputData = new MwuControlInputData(cageId, fruId, pumpMotorSpeed);
      } else {
        inputData = new MwuControlInputData(version, cageId, fruId);
      }

      // Execute Mwu Control
      executeMwuControl(myPETrace, vport, inputData);
    } catch (Throwable t) {
      // All parsing and sending sit inside this try, so any Throwable is printed with its stack
      // trace.
      t.printStackTrace();
    }
  }

  
  /**
   * Run the AddDrawer command from the command line arguments.
   * @param args the command line arguments; args[0] is the command name
   */
  private static void runAddDrawer(String[] args){
    // Parses vport, lfb and either cageid or loccode and sends an add-drawer command; lfb decides
    // which of the two location forms is required.
    PETrace peTrace = HwsCmdLineRequestTraceObjectFactory.createTraceLog(BulkPowerControllerImpl.class,
        "AddDrawer", false);
    
    //Echo the command being executed
    StringBuffer sb = new StringBuffer("Executing ").append("AddDrawer").append(" ");
    for (int i = 1; i < args.length; i++){
      sb.append(args[i]).append(" ");
    }
    System.out.println(sb.toString());
    System.out.println();
    
    // Four entries are required: the command name plus vport, lfb and one location pair.
    if (args.length < 4){
      System.out.println("Invalid number of parameters:  " + args.length);
      printAddDrawerHelp();
      return;
    }
    
    short vport = -1;
    LocationFormatByte lfb = null;
    CageId cageId = null;
    LocationCode locCode = null;
    
    try {
      //Parse the key=value parameters
      for (int i = 1; i < args.length; i++){
        StringTokenizer parmTokenizer = new StringTokenizer(args[i], "=");
        if (parmTokenizer.countTokens() != 2){
          System.out.println("Invalid parameter:  " + args[i]);
          printAddDrawerHelp();
          return;
        }
        String parmKey = parmTokenizer.nextToken();
        String parmValue = parmTokenizer.nextToken();
        
        if (parmKey.equalsIgnoreCase("vport")){
          // This vport parse has no handler of its own, so a non-numeric value goes to the
          // Throwable handler at the end and only a stack trace is printed.
          vport = Short.valueOf(parmValue);
          if (vport < 0){
            System.out.println("Invalid vport:  " + vport);
            System.out.println();
            printAddDrawerHelp();
            return;
          }
        }else if (parmKey.equalsIgnoreCase("lfb")){
          try {
            int lfbNum = Integer.valueOf(parmValue);
            // For AddDrawer lfb 0 means CAGE_ID and 1 means LOCATION_CODE.
            switch (lfbNum){
              case 0:
                lfb = LocationFormatByte.CAGE_ID;
                break;
              case 1:
                lfb = LocationFormatByte.LOCATION_CODE;
                break;
              default:
                System.out.println("Invalid lfb:  " + parmValue);
                System.out.println();
                printAddDrawerHelp();
                return;
            }
          }catch (IllegalArgumentException e){
            System.out.println("Invalid lfb:  " + parmValue);
            System.out.println();
            printAddDrawerHelp();
            return;
          }
        }else if (parmKey.equalsIgnoreCase("cageid")){
          try {
            // byteValue keeps the low 8 bits: cageid=255 reaches CageId.evaluate as -1.
            byte cageIdByte = Integer.valueOf(parmValue).byteValue();
            cageId = CageId.evaluate(cageIdByte);
          }catch (IllegalArgumentException e){
            System.out.println("Invalid cageid:  " + parmValue);
            System.out.println();
            printAddDrawerHelp();
            return;
          }
        }else{
          // Any key other than vport, lfb and cageid must be loccode, or the run ends with the
          // help text.
          if (!parmKey.equalsIgnoreCase("loccode")){
            System.out.println("Invalid parameter:  " + args[i]);
            printAddDrawerHelp();
            return;
          }
          try {
            locCode = LocationCode.parse(parmValue);
          }catch (IllegalArgumentException e){
            System.out.println("Invalid loccode value:  " + parmValue);
            System.out.println();
            printAddDrawerHelp();
            return;
          }
        }
      }
      
      //Check for the required parameters
      if (lfb == null){
        // lfb is checked before vport here.
        System.out.println("Missing parameter:  lfb");
        printAddDrawerHelp();
        return;
      }
      if (vport == -1){
        System.out.println("Missing parameter:  vport");
        printAddDrawerHelp();
        return;
      }
      if (lfb == LocationFormatByte.CAGE_ID && cageId == null){
        System.out.println("Missing parameter:  cageid");
        printAddDrawerHelp();
        return;
      }
      if (lfb == LocationFormatByte.LOCATION_CODE && locCode == null){
        System.out.println("Missing parameter:  loccode");
        printAddDrawerHelp();
        return;
      }
      
      // lfb can only be CAGE_ID or LOCATION_CODE at this point, and the matching value was checked
      // above; a cageid given together with lfb=1 is ignored.
      AddDrawerInputData addDrawerInputData = (lfb == LocationFormatByte.CAGE_ID) ? 
          new AddDrawerInputData(cageId) : 
            new AddDrawerInputData(locCode);
      executeAddDrawer(peTrace, vport, addDrawerInputData);
      return;
    }catch (Throwable e){
      e.printStackTrace();
      return;
    }
  }
  
  /**
   * Run the HealthCheck command from the command line arguments.
   * @param args the command line arguments; args[0] is the command name
   */
  private static void runHealthCheck(String[] args){
    // Accepts only vport pairs and sends a health check through a new controller for that vport.
    PETrace peTrace = HwsCmdLineRequestTraceObjectFactory.createTraceLog(BulkPowerControllerImpl.class,
        "HealthCheck", false);
    
    //Echo the command being executed
    StringBuffer sb = new StringBuffer("Executing ").append("HealthCheck").append(" ");
    for (int i = 1; i < args.length; i++){
      sb.append(args[i]).append(" ");
    }
    System.out.println(sb.toString());
    System.out.println();
    
    // Two entries mean the command name plus the vport pair.
    if (args.length < 2){
      System.out.println("Invalid number of parameters:  " + args.length);
      printHealthCheckHelp();
      return;
    }
    
    short vport = -1;
    
    try {
      //Parse the key=value parameters
      for (int i = 1; i < args.length; i++){
        StringTokenizer parmTokenizer = new StringTokenizer(args[i], "=");
        if (parmTokenizer.countTokens() != 2){
          System.out.println("Invalid parameter:  " + args[i]);
          printHealthCheckHelp();
          return;
        }
        String parmKey = parmTokenizer.nextToken();
        String parmValue = parmTokenizer.nextToken();
        
        // Any key other than vport ends the run with the help text.
        if (!parmKey.equalsIgnoreCase("vport")){
          System.out.println("Invalid parameter:  " + args[i]);
          printHealthCheckHelp();
          return;
        }
        // A non-numeric vport goes to the Throwable handler at the end and only a stack trace is
        // printed.
        vport = Short.valueOf(parmValue);
        if (vport < 0){
          System.out.println("Invalid vport:  " + vport);
          System.out.println();
          printHealthCheckHelp();
          return;
        }
      }
      
      if (vport == -1){
        System.out.println("Missing parameter:  vport");
        printHealthCheckHelp();
        return;
      }
      
      // The health check takes no parameters beyond the vport.
      HealthCheckInputData healthCheckInputData = new HealthCheckInputData();
      executeHealthCheck(peTrace, vport, healthCheckInputData);
      return;
    }catch (Throwable e){
      e.printStackTrace();
    }
  }
 
  /**
   * Execute the GetFrameInfo command.
   * @param inPETrace
   * @param inVport
   * @param inVersion
   * @param inLfb
   */
  private static void executeGetFrameInfo(PETrace inPETrace, short inVport,
      GetFrameInfoVersion inVersion, LocationFormatByte inLfb){
    
    // Builds a controller for the vport, runs GetFrameInfo with the parsed version and lfb, and
    // prints the result; only the three checked exception types are caught here.
    try {
      // Every command-line run builds its own controller, connection port and pool; nothing is
      // reused between runs.
      BulkPowerController bpc = getBulkPowerController(inPETrace, inVport);

      //Construct the input data
      GetFrameInfoInputData gfiInputData = new GetFrameInfoInputData(inVersion, inLfb);
      
      
      //Execute the command
      GetFrameInfoReturn gfiReturn = bpc.getFrameInfo(gfiInputData);
      
      //Display the output data
      GetFrameInfoResponseDisplayer displayer = new GetFrameInfoResponseDisplayer(
                                            System.out, "GetFrameInfo");
      // The displayer receives the whole return object and writes to standard output.
      displayer.display(gfiReturn);
      
    }catch (HardwareServerException e){
      System.out.println("The GetFrameInfo failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BpcCommandException e){
      System.out.println("The GetFrameInfo failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BulkPowerControllerInstantiationException e){
      System.out.println("The GetFrameInfo failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }
    
  }

  /**
   * Get the bulk power controller object.
   * @param inPETrace
   * @param inVport
   * @return the bulk power controller for the given vport
   * @throws HardwareServerException
   * @throws BulkPowerControllerInstantiationException
   */
  private static BulkPowerController getBulkPowerController(PETrace inPETrace, short inVport)
    throws HardwareServerException, BulkPowerControllerInstantiationException{
    //Construct the HardwareServerConnectionPool
    HardwareServerObjectFactory hwsObjFactory = new HardwareServerObjectFactoryImpl();
    // A new factory builds a connection port for the vport and a pool bound to it; create then
    // reads MTMS and interface family from that port in the constructor.
    BpaFspConnectionPort bpaFspVport = hwsObjFactory.createBpaFspConnectionPort(inVport);
    HardwareServerConnectionPool<BpaFspConnectionPort> hwsConnPool = hwsObjFactory.
          createHardwareServerConnectionPool(bpaFspVport);
    
    //Construct the appropriate bulk power controller
    return create(inPETrace, hwsConnPool);
  
  }
  
  
  /**
   * Execute the QueryFruRedundancy command.
   * @param inPETrace
   * @param inVersion
   * @param inVport
   * @param inCageId
   * @param inFruId
   */
  private static void executeQueryFruRedundancy(PETrace inPETrace, QueryFruRedundancyVersion inVersion,
      short inVport, CageId inCageId, FruId inFruId){
    
    // The input data is built before the controller, so invalid combinations rejected by its
    // constructor fail before any connection work.
    try {
      QueryFruRedundancyInputData qfrInputData = new QueryFruRedundancyInputData(
                               inVersion, inCageId, inFruId);

      BulkPowerController bpc = getBulkPowerController(inPETrace, inVport);
      
      //Execute the command
      QueryFruRedundancyReturn qfrReturn = bpc.queryFruRedundancy(qfrInputData);
      
      //Print the output data
      QueryFruRedundancyResponseDisplayer displayer = new QueryFruRedundancyResponseDisplayer(System.out,
                               "QueryFruRedundancy");
      // Only the return code and return data are passed to the displayer.
      displayer.displayBpcCommandReturn(qfrReturn.getReturnCode(), qfrReturn.getReturnData());
      
    }catch (HardwareServerException e){
      System.out.println("The QueryFruRedundancy" + 
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BpcCommandException e){
      System.out.println("The QueryFruRedundancy" + 
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BulkPowerControllerInstantiationException e){
      System.out.println("The QueryFruRedundancy" + 
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }
    
    
  }
  
  /**
   * Execute the ReadBpaPowerStatus command.
   * @param inPETrace
   * @param inVport
   * @param inVersion
   */
  private static void executeReadBpaPowerStatus(PETrace inPETrace, short inVport,
        ReadBpaPowerStatusVersion inVersion){
    // Builds the power-status input data from the version and sends it through a new controller.
    try {
      ReadBpaPowerStatusInputData inputData = new ReadBpaPowerStatusInputData(inVersion);

      BulkPowerController bpc = getBulkPowerController(inPETrace, inVport);
      
      //Execute the command
      ReadBpaPowerStatusReturn readBpaPowerStatusReturn = bpc.readBpaPowerStatus(inputData);
      
      //Display the results
      ReadBpaPowerStatusResponseDisplayer displayer = new ReadBpaPowerStatusResponseDisplayer(System.out,
                  "ReadBpaPowerStatus");
      
      // The displayer receives the whole return object.
      displayer.display(readBpaPowerStatusReturn);
      }catch (HardwareServerException e){
        System.out.println("The ReadBpaPowerStatus" + 
                             " failed with exception:  " + e.toString());
        System.out.println();
        e.printStackTrace();
      }catch (BpcCommandException e){
        System.out.println("The ReadBpaPowerStatus" + 
                             " failed with exception:  " + e.toString());
        System.out.println();
        e.printStackTrace();
      }catch (BulkPowerControllerInstantiationException e){
        System.out.println("The ReadBpaPowerStatus" + 
                             " failed with exception:  " + e.toString());
        System.out.println();
        e.printStackTrace();
      }  
  }
  
  /**
   * Execute the LedControl command.
   * @param inPETrace
   * @param inVport
   * @param inCageId
   * @param inFruId
   * @param inLedAction
   * @param inFruConnectorId
   */
  private static void executeLedControl(PETrace inPETrace, short inVport,
      CageId inCageId, FruId inFruId, LedAction inLedAction, FruConnectorId inFruConnectorId){
    
    // The controller is built first because its interface family is needed for the LED input data.
    LedControlInputData inputData  = null;
    
    try {
      BulkPowerController bpc = getBulkPowerController(inPETrace, inVport);

      // A connector id selects the connector LED form; without one the FRU LED itself is
      // addressed, each as a one-element array.
      if (inFruConnectorId != null){  //FRU connector version
        FruConnectorLedStateChange fruConnectorLedStateChange = new 
            FruConnectorLedStateChange(inFruId, inFruConnectorId, inLedAction);
        inputData = new LedControlInputData(inCageId, 
              new FruConnectorLedStateChange[]{fruConnectorLedStateChange},  bpc.getInterfaceVersionFamily());
        
      }else{   //FRU version
        FruLedStateChange fruLedStateChange = new  FruLedStateChange(inFruId, inLedAction);
        inputData = new LedControlInputData(inCageId, 
                new FruLedStateChange[]{fruLedStateChange}, bpc.getInterfaceVersionFamily());
      }
      
      LedControlReturn ledControlReturn = bpc.ledControl(inputData);
      LedControlResponseDisplayer displayer = new LedControlResponseDisplayer(System.out,
          "LedControl", inputData);
      // LED control output shows only the return code; no return data is passed.
      displayer.displayBpcCommandReturn(ledControlReturn.getReturnCode(), null);
    }catch (HardwareServerException e){
      System.out.println("The LedControl" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BpcCommandException e){
      System.out.println("The LedControl" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BulkPowerControllerInstantiationException e){
      System.out.println("The LedControl" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }  
  }
  
  /**
   * Execute the AutoCodeDownload command.
   * @param inPETrace
   * @param inVport
   * @param inVersion
   * @param inLfb
   * @param inCageId
   * @param inFruId
   */
  private static void executeAutoCodeDownload(PETrace inPETrace, short inVport, 
      AutoCodeDownloadVersion inVersion, LocationFormatByte inLfb, CageId inCageId, FruId inFruId){
    
    // Single-FRU download versions are refused for the SQUADRONS interface family before anything
    // is sent; the check needs the controller's family, so the controller is built first.
    try {
      BulkPowerController bpc = getBulkPowerController(inPETrace, inVport);
      
      //Single FRU downloads are not supported on Squadrons
      if((inVersion == AutoCodeDownloadVersion.START_SINGLE_FRU_ACDL || 
          inVersion == AutoCodeDownloadVersion.START_FORCED_SINGLE_FRU_ACDL) &&
          bpc.getInterfaceVersionFamily() == InterfaceVersionFamily.SQUADRONS){
        {
          // toByte prints the version's byte value in the message, then the ACDL help.
          System.out.println("version not supported on Squadrons:  " + inVersion.toByte());
          printAcdlHelp();
          return;
        }
      }
      
      AutoCodeDownloadInputData inputData  = null;
      // Each version picks a constructor: GET_ACDL_STATUS uses only lfb, the normal and forced
      // full downloads use only the version, and every other version carries the version, cage and
      // FRU.
      switch (inVersion){
        case GET_ACDL_STATUS:
          inputData = new AutoCodeDownloadInputData(inLfb);
          break;
          
        case START_NORMAL_ACDL:
        case START_FORCED_ACDL:
          inputData = new AutoCodeDownloadInputData(inVersion);
          break;
          
        default:
          inputData = new AutoCodeDownloadInputData(inVersion, inCageId, inFruId);
      }
      
      // Sends through the new controller's public method, so a failure can still trigger its
      // refresh-and-retry logic.
      AutoCodeDownloadReturn acdlReturn = bpc.autoCodeDownload(inputData);
      AutoCodeDownloadDisplayer displayer = new AutoCodeDownloadDisplayer(System.out, 
          "Acdl", inputData);
      displayer.displayBpcCommandReturn(acdlReturn.getReturnCode(), acdlReturn.getReturnData());
      
    }catch (HardwareServerException e){
      System.out.println("The Acdl" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BpcCommandException e){
      System.out.println("The Acdl" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BulkPowerControllerInstantiationException e){
      System.out.println("The Acdl" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }     
  }
  
  /**
   * Execute the DeactivateFru command.
   * @param inPETrace
   * @param inVport
   * @param inCageId
   * @param inFruId
   */
  private static void executeDeactivateFru(PETrace inPETrace, short inVport, CageId inCageId, FruId inFruId){
    // A null fruId builds the cage-only input data; otherwise the cage and FRU form.
    try{
      
      DeactivateFruInputData inputData  = (inFruId != null) ? 
          new DeactivateFruInputData(inCageId, inFruId) : 
            new DeactivateFruInputData(inCageId);
      
      BulkPowerController bpc = getBulkPowerController(inPETrace, inVport);
        
      // The result's return code is displayed; no return data is passed to the displayer.
      DeactivateFruReturn deactivateFruReturn = bpc.deactivateFru(inputData);
      DeactivateFruResponseDisplayer displayer = new DeactivateFruResponseDisplayer(System.out, 
          "DeactivateFru");
      displayer.displayBpcCommandReturn(deactivateFruReturn.getReturnCode(), null);
       
    }catch (HardwareServerException e){
      System.out.println("The DeactivateFru" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BpcCommandException e){
      System.out.println("The DeactivateFru" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BulkPowerControllerInstantiationException e){
      System.out.println("The DeactivateFru" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }       

  }
  
  /**
   * Execute the ActivateFru command.
   * @param inPETrace
   * @param inVport
   * @param inCageId
   * @param inFruId
   */
  private static void executeActivateFru(PETrace inPETrace, short inVport, CageId inCageId, FruId inFruId){
    // Chooses the cage-only or the cage-and-FRU input data the same way as executeDeactivateFru.
    try{
      
      ActivateFruInputData inputData  = (inFruId != null) ? 
          new ActivateFruInputData(inCageId, inFruId) : 
            new ActivateFruInputData(inCageId);
      
      BulkPowerController bpc = getBulkPowerController(inPETrace, inVport);
        
      ActivateFruReturn activateFruReturn = bpc.activateFru(inputData);
      ActivateFruResponseDisplayer displayer = new ActivateFruResponseDisplayer(System.out, 
          "ActivateFru");
      displayer.displayBpcCommandReturn(activateFruReturn.getReturnCode(), null);
       
    }catch (HardwareServerException e){
      System.out.println("The ActivateFru" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BpcCommandException e){
      System.out.println("The ActivateFru" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BulkPowerControllerInstantiationException e){
      System.out.println("The ActivateFru" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }      
  }
  
  
  /**
   * Execute the GetBpcState command.
   * @param inPETrace
   * @param inVport
   */
  private static void executeGetBpcState(PETrace inPETrace, short inVport){
   
    // GetBpcState needs no input values; the input data is built empty.
    try{
      GetBpcStateInputData inputData  = new GetBpcStateInputData();
      
      BulkPowerController bpc = getBulkPowerController(inPETrace, inVport);
        
      GetBpcStateReturn getBpcStateReturn = bpc.getBpcState(inputData);
      GetBpcStateDisplayer displayer = new GetBpcStateDisplayer(System.out, 
          "GetBpcState");
      // Return code and return data are both passed to the displayer.
      displayer.displayBpcCommandReturn(getBpcStateReturn.getReturnCode(), getBpcStateReturn.getReturnData());
       
    }catch (HardwareServerException e){
      System.out.println("The GetBpcState" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BpcCommandException e){
      System.out.println("The GetBpcState" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BulkPowerControllerInstantiationException e){
      System.out.println("The GetBpcState" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }   
  }
  
  /**
   * Execute the Location Code Translation  command.
   * @param inPETrace
   * @param inVport
   * @param inInputData
   */
  private static void executeLocationCodeTranslation(PETrace inPETrace, short inVport,
      LocationCodeTranslationInputData inInputData){
    
    // The input data was built and checked by runLocationCodeTranslation.
    try{
      BulkPowerController bpc = getBulkPowerController(inPETrace, inVport);
        
      LocationCodeTranslationReturn bpcReturn = bpc.locationCodeTranslation(inInputData);
      // The displayer also receives the input data, alongside the return code and data.
      LocationCodeTranslationResponseDisplayer displayer = new LocationCodeTranslationResponseDisplayer(System.out, 
          "LocationCodeTranslation", inInputData);
      displayer.displayBpcCommandReturn(bpcReturn.getReturnCode(), bpcReturn.getReturnData());
       
    }catch (HardwareServerException e){
      System.out.println("The LocationCodeTranslation" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BpcCommandException e){
      System.out.println("The LocationCodeTranslation" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BulkPowerControllerInstantiationException e){
      System.out.println("The LocationCodeTranslation" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }    
  }
    
  /**
   * Execute the FdtControl command.
   * @param inPETrace
   * @param inVport
   * @param inInputData
   */
  private static void executeFdtControl(PETrace inPETrace, short inVport, FdtControlInputData inInputData){

   // Sends the prebuilt FDT input data through a new controller for the vport.
   try{
     BulkPowerController bpc = getBulkPowerController(inPETrace, inVport);
       
     FdtControlReturn bpcReturn = bpc.fdtControl(inInputData);
     FdtControlResponseDisplayer displayer = new FdtControlResponseDisplayer(System.out, 
         "FdtControl");
     displayer.displayBpcCommandReturn(bpcReturn.getReturnCode(), bpcReturn.getReturnData());
      
   }catch (HardwareServerException e){
     System.out.println("The FdtControl" +
                          " failed with exception:  " + e.toString());
     System.out.println();
     e.printStackTrace();
   }catch (BpcCommandException e){
     System.out.println("The FdtControl" +
                          " failed with exception:  " + e.toString());
     System.out.println();
     e.printStackTrace();
   }catch (BulkPowerControllerInstantiationException e){
     System.out.println("The FdtControl" +
                          " failed with exception:  " + e.toString());
     System.out.println();
     e.printStackTrace();
   }  
 }
  
  /**
   * Execute the MwuControl command.
   * @param inPETrace
   * @param inVport
   * @param inInputData
   */
  private static void executeMwuControl(PETrace inPETrace, short inVport, MwuControlInputData inInputData){

    // Sends the prebuilt MWU input data through a new controller for the vport.
    try{
      BulkPowerController bpc = getBulkPowerController(inPETrace, inVport);
        
      MwuControlReturn bpcReturn = bpc.mwuControl(inInputData);
      MwuControlResponseDisplayer displayer = new MwuControlResponseDisplayer(System.out, 
          "MwuControl");
      displayer.displayBpcCommandReturn(bpcReturn.getReturnCode(), bpcReturn.getReturnData());
       
    }catch (HardwareServerException e){
      System.out.println("The MwuControl" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BpcCommandException e){
      System.out.println("The MwuControl" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BulkPowerControllerInstantiationException e){
      System.out.println("The MwuControl" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }    
  }
  
  /**
   * Execute the Lock command.
   * @param inPETrace
   * @param inVport
   * @param inVersion
   * @param requestorMtms
   */
  private static void executeLock(PETrace inPETrace, short inVport,
      LockVersion inVersion, Mtms requestorMtms){
    // The interface family from the new controller is passed into the lock input data.
    try{
      BulkPowerController bpc = getBulkPowerController(inPETrace, inVport);
        
      InterfaceVersionFamily interfaceVersionFamily = bpc.getInterfaceVersionFamily();

      // Without a requester MTMS the two-argument constructor is used; this happens for versions
      // other than GET_LOCK and CLEAR_LOCK.
      LockInputData inputData = (requestorMtms != null) ? new LockInputData(inVersion, 
          requestorMtms, interfaceVersionFamily): new LockInputData(inVersion, interfaceVersionFamily);
      
      LockReturn lockReturn = bpc.lock(inputData);
      LockResponseDisplayer displayer = new LockResponseDisplayer(System.out, 
          "Lock");
      
      displayer.displayBpcCommandReturn(lockReturn.getReturnCode(), lockReturn.getReturnData());
       
    }catch (HardwareServerException e){
      System.out.println("The Lock" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BpcCommandException e){
      System.out.println("The Lock" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BulkPowerControllerInstantiationException e){
      System.out.println("The Lock" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }    
    
  }

    /**
     * Sends the add-drawer input data through a new controller and prints only the return code.
     */
    private static void executeAddDrawer(PETrace inPETrace, short inVport, AddDrawerInputData inInputData) {
        BulkPowerController bpc;
        try {
            bpc = getBulkPowerController(inPETrace, inVport);
            AddDrawerReturn bpcReturn = bpc.addDrawer(inInputData);

            AddDrawerResponseDisplayer displayer = new AddDrawerResponseDisplayer(System.out, "AddDrawer");
            displayer.displayBpcCommandReturn(bpcReturn.getReturnCode(), null);
        } catch (HardwareServerException e) {
            System.out.println("The AddDrawer failed with exception:  " + e.toString());
            System.out.println();
            e.printStackTrace();
        } catch (BpcCommandException e) {
            System.out.println("The AddDrawer failed with exception:  " + e.toString());
            System.out.println();
            e.printStackTrace();
        } catch (BulkPowerControllerInstantiationException e) {
            System.out.println("The AddDrawer failed with exception:  " + e.toString());
            System.out.println();
            e.printStackTrace();
        }

        return;
    }

    /**
     * Sends the health check through a new controller and prints the return code and return data.
     */
    private static void executeHealthCheck(PETrace inPETrace, short inVport, HealthCheckInputData inInputData) {
        BulkPowerController bpc;
        try {
            bpc = getBulkPowerController(inPETrace, inVport);
            HealthCheckReturn bpcReturn = bpc.healthCheck(inInputData);

            HealthCheckResponseDisplayer displayer = new HealthCheckResponseDisplayer(System.out, "HealthCheck");
            displayer.displayBpcCommandReturn(bpcReturn.getReturnCode(), bpcReturn.getReturnData());
        } catch (HardwareServerException e) {
            System.out.println("The HealthCheck failed with exception:  " + e.toString());
            System.out.println();
            e.printStackTrace();
        } catch (BpcCommandException e) {
            System.out.println("The HealthCheck failed with exception:  " + e.toString());
            System.out.println();
            e.printStackTrace();
        } catch (BulkPowerControllerInstantiationException e) {
            System.out.println("The HealthCheck failed with exception:  " + e.toString());
            System.out.println();
            e.printStackTrace();
        }

        return;
    }

    /**
     * Printed by runGetFrameInfo on any malformed, invalid or missing parameter, and when fewer
     * than three pairs are given.
     */
    private static void printGetFrameInfoHelp() {
        System.out.println("Usage: GetFrameInfo vport={vport}  version={0 | 1 | 2} lfb={0 | 1}");
        System.out.println("");
        System.out.println("where:");
        System.out.println("     vport = the virtual port number of the target BPA");
        System.out.println("");
        System.out.println("     version = the version number of the BPC \"GET FRAME INFO\" command to execute");
        System.out.println("         0 = Report ONLY configured and visible cages");
        System.out.println("         1 = All cages are reported including uninstalled cages");
        System.out.println("         2 = All cages are reported including uninstalled cages and a record for the ");
        System.out.println("             other BPA");
        System.out.println("");
        System.out.println("     lfb = indicates the desired format of the location information returned");
        System.out.println("         0 = Cage location information output in CAGE ID/FRU ID format");
        System.out.println("         1 = Cage location information output in converged location code format");
    }

    /**
     * Printed by runQueryFruRedundancy for too few arguments, bad pairs, invalid values and
     * missing parameters.
     */
    private static void printQueryFruRedundancyHelp() {
        System.out.println("Usage: QueryFruRedundancy vport={vport}  version={0 | 1} cageid={0-36 | 255} fruid={1, 2, 128-143, 144-157, 160-177, 192-211, 224-225, 232, 239}");
        System.out.println("");
        System.out.println("where:");
        System.out.println("     vport = the virtual port number of the target BPA");
        System.out.println("");
        System.out.println("     version = the version number of the BPC \"QUERY P/T FRU REDUNDANCY\" command to execute");
        System.out.println("         0 = Used before FRU replacement (uses FRU replace rules)");
        System.out.println("         1 = Used before BPC_ACDL (uses BPC_ACDL rules)");
        System.out.println("");
        System.out.println("     cageid = unique identifier for the cage containing the target FRU");
        System.out.println("");
        System.out.println("         See Appendix A of \"eCLipz ip Series HE BPC Command/Return Code Definitions\" or ");
        System.out.println("         \"Squadrons H BPC Command/Return Code Definitions\"");
        System.out.println("");
        System.out.println("     fruid = unique identifier for the target FRU");
        System.out.println("");
        System.out.println("         See Appendix A of \"eCLipz ip Series HE BPC Command/Return Code Definitions\" or ");
        System.out.println("         \"Squadrons H BPC Command/Return Code Definitions\"");
        System.out.println("");
    }

    /**
     * Printed by runReadBpaPowerStatus whenever a parameter is missing, malformed or invalid.
     */
    private static void printReadBpaPowerStatusHelp() {
        System.out.println("Usage: ReadBpaPowerStatus vport={vport}  version={0 | 1 | 2 | 3}");
        System.out.println("");
        System.out.println("where:");
        System.out.println("     vport = the virtual port number of the target BPA");
        System.out.println("");
        System.out.println("     version = the version number of the BPC \"READ BPA POWER STATUS\" command to execute");
        System.out.println("         0 = Normal usage (standard status)");
        System.out.println("         1 = Standard status and IBF installed status");
        System.out.println("         2 = Standard status and access filter data");
        System.out.println("         3 = Standard status, IBF installed status and access filter data");
    }

    /**
     * Printed by runLock; the note under requestor-mtms matches the check that only GET_LOCK and
     * CLEAR_LOCK require it.
     */
    private static void printLockHelp() {
        System.out.println("Usage: Lock vport={vport}  version={0 | 1 | 2 | 3} mtms={requestor-mtms}");
        System.out.println("");
        System.out.println("where:");
        System.out.println("     vport = the virtual port number of the target BPA");
        System.out.println("");
        System.out.println("     version = the version of the BPC \"BPC_LOCK\" command to execute.");
        System.out.println("         0 = Get lock (valid only if lock is unowned; RC=0x26 if lock is owned)");
        System.out.println("         1 = Clear lock (valid only when issued by owner; RC = 0x26 if lock is unowned or not owned by the requester).");
        System.out.println("         2 = Query lock status");
        System.out.println("         3 = Reset lock (unconditional)");
        System.out.println("");
        System.out.println("     requestor-mtms = the MTMS of the requestor (i.e. the HMC MTMS)");
        System.out.println("         * Required only for versions 0 and 1");
    }

    /**
     * Printed by runLedControl for too few arguments and parse errors; the missing-parameter
     * checks there print no help.
     */
    private static void printLedControlHelp() {
        System.out.println("Usage: LedControl vport={ vport } cageid={0-36 | 255} fruid={1, 2, 128-143, 144-157, 160-177, 192-211, 224-225, 232, 239} [connectorid={connector_id}]ledaction={on | off | blink}");
        System.out.println("");
        System.out.println("where:");
        System.out.println("     vport = the virtual port number of the target BPA");
        System.out.println("");
        System.out.println("     cageid = unique identifier for the cage containing the target FRU");
        System.out.println("");
        System.out.println("         See Appendix A of \"eCLipz ip Series HE BPC Command/Return Code Definitions\" or ");
        System.out.println("         \"Squadrons H BPC Command/Return Code Definitions\"");
        System.out.println("");
        System.out.println("     fruid = unique identifier for the target FRU");
        System.out.println("         1 = Drawer LED");
        System.out.println("");
        System.out.println("         See Appendix A of \"eCLipz ip Series HE BPC Command/Return Code Definitions\" or ");
        System.out.println("         \"Squadrons H BPC Command/Return Code Definitions\"");
        System.out.println("");
        System.out.println("     connector_id = the connector ID number for the target FRU connector LED:");
        System.out.println("         0x00        = base FRU");
        System.out.println("         0x01 - 0xnn = connector ID number");
        System.out.println("");
        System.out.println("         * Optional parameter");
        System.out.println("");
        System.out.println("     ledaction = the LED action to perform:");
        System.out.println("         on    = turn the target FRU's LED on");
        System.out.println("                 this value is NOT valid for eCLipz BPAs");
        System.out.println("         off   = turn the target FRU's LED off");
        System.out.println("         blink = blink the target FRU's LED");
    }

    /**
     * Printed by runAutoCodeDownload and by executeAutoCodeDownload when a single-FRU version
     * meets the SQUADRONS family.
     */
    private static void printAcdlHelp() {
        System.out.println("Usage: Acdl vport={vport} version={0 | 1 | 2 | 3 | 4} lfb={0 | 1}");
        System.out.println("");
        System.out.println("where:");
        System.out.println("     vport = the virtual port number of the target BPA");
        System.out.println("");
        System.out.println("     version = the version number of the BPC \"GET FRAME INFO\" command to execute");
        System.out.println("         0 = Get BPC_ACDL Status");
        System.out.println("         1 = Start Normal BPC_ACDL, download frus that have code level mismatch and are redundant using BPC_ACDL rules.");
        System.out.println("         2 = Start Forced BPC_ACDL, download all frus regardless of code levels and/or fru redundancy");
        System.out.println("         3 = Download single FRU if codelevel mismatch, regardless of redundancy using BPC_ACDL rules (supported ONLY on eCLipz BPAs).");
        System.out.println("         4 = Forced download single FRU regardless of code level or redundancy using BPC_ACDL rules (supported ONLY on eCLipz BPAs).");
        System.out.println("");
        System.out.println("     lfb = indicates the desired format of the location information returned");
        System.out.println("         0 = FRU location information returned in CAGE ID/FRU ID format");
        System.out.println("         1 = location information returned in converged location code format");
    }

    /**
     * Printed by runDeactivateFru; fruid is shown as optional because a missing fruid deactivates
     * the cage.
     */
    private static void printDeactivateFruHelp() {
        System.out.println("Usage: DeactivateFru vport={vport}  cageid={0-36 | 255} [fruid={1, 2, 128-143, 144-157, 160-177, 192-211, 224-225, 232, 239}]");
        System.out.println("");
        System.out.println("where:");
        System.out.println("     vport = the virtual port number of the target BPA");
        System.out.println("");
        System.out.println("     cageid = unique identifier number for the cage containing the target FRU");
        System.out.println("");
        System.out.println("         See Appendix A of \"eCLipz ip Series HE BPC Command/Return Code Definitions\" or ");
        System.out.println("         \"Squadrons H BPC Command/Return Code Definitions\"");
        System.out.println("");
        System.out.println("     fruid = unique identifier number for the target FRU");
        System.out.println("         Optional:  If the cage is being deactivated.");
        System.out.println("");
        System.out.println("         See Appendix A of \"eCLipz ip Series HE BPC Command/Return Code Definitions\" or ");
        System.out.println("         \"Squadrons H BPC Command/Return Code Definitions\"");
    }

    /**
     * Printed by runActivateFru; fruid is optional there as well.
     */
    private static void printActivateFruHelp() {
        System.out.println("Usage: ActivateFru vport={vport}  cageid={0-36 | 255} [fruid={1, 2, 128-143, 144-157, 160-177, 192-211, 224-225, 232, 239}]");
        System.out.println("");
        System.out.println("where:");
        System.out.println("     vport = the virtual port number of the BPA for which frame info is being requested");
        System.out.println("");
        System.out.println("     cageid = unique identifier number for the cage containing the target FRU");
        System.out.println("");
        System.out.println("         See Appendix A of \"eCLipz ip Series HE BPC Command/Return Code Definitions\" or ");
        System.out.println("         \"Squadrons H BPC Command/Return Code Definitions\"");
        System.out.println("");
        System.out.println("     fruid = unique identifier number for the target FRU");
        System.out.println("         Optional:  If the cage is being activated.");
        System.out.println("");
        System.out.println("         See Appendix A of \"eCLipz ip Series HE BPC Command/Return Code Definitions\" or ");
        System.out.println("         \"Squadrons H BPC Command/Return Code Definitions\"");
    }

    /**
     * Printed by runGetBpcState, which needs only a vport.
     */
    private static void printGetBpcStateHelp() {
        System.out.println("Usage: GetBpcState vport={vport}");
        System.out.println("");
        System.out.println("where:");
        System.out.println("     vport = the virtual port number of the target BPA");
    }

    /**
     * Printed by runLocationCodeTranslation for parse errors, missing parameters and wrong
     * combinations for a version.
     */
    private static void printLocationCodeTranslationHelp() {
        System.out.println("Usage: LocationCodeTranslation vport={ vport } version={ 0 | 1 | 2 } [lfb={ 0 | 1 | 2 }] { {cageid={cage_id} | cageid={cage_id} fruid={fru_id} | loccode={location_code} }");
        System.out.println("");
        System.out.println("where:");
        System.out.println("     vport = the virtual port number of the BPA for led control is being requested");
        System.out.println("");
        System.out.println("     version = the version number of the BPC \"LOCATION CODE TRANSLATION\" command");
        System.out.println("         0 = Covert cage ID/FRU ID to location code or vice versa");
        System.out.println("         1 = Covert cage ID/FRU ID to location code with \"raw\" byte count");
        System.out.println("         2 = Covert cage ID to frame location code");
        System.out.println("");
        System.out.println("     lfb = the format of the target location specification");
        System.out.println("         0 = cage ID");
        System.out.println("         1 = cage ID/FRU ID");
        System.out.println("         2 = location code");
        System.out.println("");
        System.out.println("         required ONLY if version=0");
        System.out.println("");
        System.out.println("     cage_id = the identifier number for the target cage");
        System.out.println("         valid values:  0-36 | 255");
        System.out.println("         required if:  version=0 and lfb=1, version=1 or version=2");
        System.out.println("");
        System.out.println("         See \"eCLipz ip Series HE BPC Command/Return Code Definitions\" or ");
        System.out.println("         \"Squadrons H BPC Command/Return Code Definitions\"");
        System.out.println("");
        System.out.println("     fru_id = the identifier number for the target FRU LED");
        System.out.println("         valid values:  1, 2, 128-143, 144-157, 160-177, 192-211, 224-225, 232, 239");
        System.out.println("         required if:  version=0 and lfb=1, version=1");
        System.out.println("");
        System.out.println("         See \"eCLipz ip Series HE BPC Command/Return Code Definitions\" or ");
        System.out.println("         \"Squadrons H BPC Command/Return Code Definitions\"");
        System.out.println("");
        System.out.println("     location_code = the location code of the target cage or FRU:");
        System.out.println("         required if:  version=0 and lfb=2");
    }

    /**
     * Printed by runFdtControl for most parse and missing-parameter errors; cageid and fruid
     * errors print the general usage text instead.
     */
    private static void printFdtControlHelp() {
        System.out.println("Usage: FdtControl vport={ vport } version={ 0-12 }");
        System.out.println("");
        System.out.println("where:");
        System.out.println("     vport = the virtual port number of the target BPA");
        System.out.println("");
        System.out.println("     version = the version number of the BPC \"FDT CONTROL\" command");
        System.out.println("         0  = Fill");
        System.out.println("         1  = Drain");
        System.out.println("         2  = Pump On");
        System.out.println("         3  = Pump Off");
        System.out.println("         4  = Air On");
        System.out.println("         5  = Air Off");
        System.out.println("         6  = DI Tank");
        System.out.println("         7  = Filter Tank");
        System.out.println("         8  = DI Filter Tank");
        System.out.println("         9  = DI System");
        System.out.println("         10 = Filter System");
        System.out.println("         11 = DI Filter System");
        System.out.println("         12 = Get General, Application and Fault Status");
        System.out.println("");
        System.out.println("     cage_id = the identifier number for the target cage");
        System.out.println("         valid values:  0-36 | 255");
        System.out.println("         required if:  version=0 and lfb=1, version=1 or version=2");
        System.out.println("");
        System.out.println("         See \"eCLipz ip Series HE BPC Command/Return Code Definitions\" or ");
        System.out.println("         \"Squadrons H BPC Command/Return Code Definitions\"");
        System.out.println("");
        System.out.println("     fru_id = the identifier number for the target FRU LED");
        System.out.println("         valid values:  1, 2, 128-143, 144-157, 160-177, 192-211, 224-225, 232, 239");
        System.out.println("         required if:  version=0 and lfb=1, version=1");
        System.out.println("");
        System.out.println("         See \"eCLipz ip Series HE BPC Command/Return Code Definitions\" or ");
        System.out.println("         \"Squadrons H BPC Command/Return Code Definitions\"");
    }

    /**
     * Printed by runMwuControl for every parse or missing-parameter error, and with no message
     * when fewer than three pairs are given.
     */
    private static void printMwuControlHelp() {
        System.out.println("Usage: MwuControl vport={vport}  version={0-6} cageid={0-36 | 255} fruid={1, 2, 128-143, 144-157, 160-177, 192-211, 224-225, 232, 239} speed={0-65535}");
        System.out.println("");
        System.out.println("where:");
        System.out.println("     vport = the virtual port number of the BPA for which frame info is being requested");
        System.out.println("");
        System.out.println("     version = the version of the \"MWU CONTROL\" command to execute.");
        System.out.println("         0 = Resume normal operation (exit service mode)");
        System.out.println("         1 = Enter service mode");
        System.out.println("         2 = Open rear door heat exchange valve, RDHx, EV2");
        System.out.println("         3 = Close rear door heat exchange valve, RDHx, EV2");
        System.out.println("         4 = Run pump motor at specified RPM - 0 will stop the pump");
        System.out.println("         5 = Open control valve, EV1");
        System.out.println("         6 = Get General, Application and Fault status");
        System.out.println("");
        System.out.println("     cageid = the number identifying the cage containing the target MWU.");
        System.out.println("");
        System.out.println("         See \"eCLipz ip Series HE BPC Command/Return Code Definitions\" or ");
        System.out.println("         \"Squadrons H BPC Command/Return Code Definitions\"");
        System.out.println("");
        System.out.println("     fruid = the number identifying the target MWU.");
        System.out.println("");
        System.out.println("         See \"eCLipz ip Series HE BPC Command/Return Code Definitions\" or ");
        System.out.println("         \"Squadrons H BPC Command/Return Code Definitions\"");
        System.out.println("");
        System.out.println("     speed = the speed in RPM of the MWU pump motor.");
        System.out.println("         * Required for command version 4");
    }

    /**
     * Printed by runAddDrawer for a short argument list, malformed pairs and missing parameters.
     */
    private static void printAddDrawerHelp() {
        System.out.println("Usage: AddDrawer vport={vport}  lfb={0 | 1} { loccode={location_code} | cageid={0-36 | 255} }");
        System.out.println("");
        System.out.println("where:");
        System.out.println("     vport = the virtual port number of the BPA for which frame info is being requested");
        System.out.println("");
        System.out.println("     lfb = indicates the desired format of the location information returned");
        System.out.println("         0 = drawer location information in CAGE ID format");
        System.out.println("         1 = drawer location information in converged location code format");
        System.out.println("");
        System.out.println("     cageid = the identifier number of the target cage (required with lfb=0)");
        System.out.println("");
        System.out.println("         See \"eCLipz ip Series HE BPC Command/Return Code Definitions\" or ");
        System.out.println("         \"Squadrons H BPC Command/Return Code Definitions\"");
        System.out.println("");
        System.out.println("     location_code = the location code of the target cage (required with lfb=1)");
        System.out.println("");
    }

    /**
     * Printed by runHealthCheck when the vport pair is missing, malformed or negative.
     */
    private static void printHealthCheckHelp() {
        System.out.println("Usage: HealthCheck vport={vport}");
        System.out.println("");
        System.out.println("where:");
        System.out.println("     vport = the virtual port number of the target BPA");
    }

    /**
     * Printed by main for no arguments or an unknown command name, and by some run methods for
     * certain invalid values.
     */
    private static void printHelp() {
        System.out.println("Usage:  java -cp <classpath> BulkPowerController {command-name} {parameters}");
        System.out.println("");
        System.out.println("where:");
        System.out.println("     command-name = the name of the command to execute:");
        System.out.println("         Acdl");
        System.out.println("         ActivateFru");
        System.out.println("         AddDrawer");
        System.out.println("         DeactivateFru");
        System.out.println("         FdtControl");
        System.out.println("         GetBpcState");
        System.out.println("         GetFrameInfo");
        System.out.println("         HealthCheck");
        System.out.println("         LedControl");
        System.out.println("         LocationCodeTranslation");
        System.out.println("         Lock");
        System.out.println("         MwuControl");
        System.out.println("         QueryFruRedundancy");
        System.out.println("         ReadBpaPowerStatus");
        System.out.println("");
        System.out.println("     parameters = the required parameters for the specified command.");
        System.out.println("");
        System.out.println("Type the command name without any parameters to see the parameter list.");
    }

    /**
     * Called when object's storage is reclaimed by the garbage collector.
     * <p>
     * Ensures the {@code HardwareServerConnectionPool} instance variable is cleaned up.
     *
     * @see java.lang.Object#finalize()
     */
    @Override
    protected void finalize() throws Throwable {
        // The garbage collector calls this at most once per object; it only clears the pool
        // reference and calls nothing on the pool.
        peTrace.traceMethodEntry(this, "finalize");

        hwsConnPool = null;

        peTrace.traceMethodExit(this, "finalize");

        return;
    }

    /**
     * Refreshes cache of interface objects and returns a new instance of {@code BulkPowerControllerImpl}.
     *
     * @return a new instance of {@code BulkPowerControllerImpl} from the refreshed cache, if possible. Otherwise
     * returns the current instance.
     */
    private BulkPowerControllerImpl refreshCacheAndGetNewInstanceOfMe() {
        // Asks the managed system's service interface factory to refresh and to create a
        // BulkPowerControllerImpl, and returns that object only when it differs from thisInstance;
        // on any failure the current thisInstance comes back, which callers read as no refresh.
        peTrace.traceMethodEntry(this, "refreshCacheAndGetNewInstanceOfMe");

        BulkPowerControllerImpl bpcObj;
        // The default result is the current instance, so the method never returns null when
        // thisInstance is set.
        BulkPowerControllerImpl returnObject = thisInstance;

        try {
            // find the ManagedSystem object from MTMS
            ManagedSystemManager msManager = ManagedSystemManager.getManager();
            // Uses this object's mtms from the constructor; if getManagedSystem returns null, the
            // next call throws NullPointerException, which the catch below handles.
            ManagedSystem ms = msManager.getManagedSystem(mtms.getMachineType(), mtms.getModel(),
                                                          mtms.getSerialNumber());

            // get the ServiceInterfaceObjectFactory for the ManagedSystem...
            ServiceInterfaceObjectFactory2 svcInterfaceObjFactory = (ServiceInterfaceObjectFactory2)ms.
                                             getFactory("ServiceInterfaceObjectFactory");

            // ...and tell it to refresh
            svcInterfaceObjFactory = (ServiceInterfaceObjectFactory2)svcInterfaceObjFactory.
                                         refreshInterface(ServiceInterfaceObjectFactory2.class, mtms);

            // ask it for a new instance of the BulkPowerControllerImpl
            bpcObj = (BulkPowerControllerImpl)
                     svcInterfaceObjFactory.createInterface(BulkPowerControllerImpl.class, mtms);
        } catch (Exception e) {
            // Any exception, including a ClassCastException from the casts above, is traced and
            // ends as bpcObj null, so the current instance is returned.
            peTrace.traceMessage(this, "refreshCacheAndGetNewInstanceOfMe", "exception caught while refreshing ServiceInterfaceObjectFactory cache(1)");
            peTrace.traceThrowable(e, e.getClass());
            bpcObj = null;
        }

        // A different object signals a real refresh; the same object or null both keep
        // thisInstance.
        if (bpcObj != null && bpcObj != thisInstance) {
            peTrace.traceMessage(this, "refreshCacheAndGetNewInstanceOfMe",
                                 "new instance of BulkPowerControllerImpl from refreshed cache");

            returnObject = bpcObj;
        } else {
            peTrace.traceMessage(this, "refreshCacheAndGetNewInstanceOfMe",
                                 "new instance of BulkPowerControllerImpl NOT RETURNED from cache - assume refresh did not happen");
        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "refreshCacheAndGetNewInstanceOfMe", returnObject);

        return returnObject;
    }
}
