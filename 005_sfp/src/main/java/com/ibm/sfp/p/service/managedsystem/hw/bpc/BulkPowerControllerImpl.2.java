package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.managedsystem.hw.InterfaceVersionFamily;

// Public BPC command wrappers retry on hardware server errors by refreshing the cached
// instance; their private helpers build and send each request.
public class BulkPowerControllerImpl implements
        BulkPowerControllerA, BulkPowerControllerB {

    private PETrace peTrace = null;
    private short vport;
    private InterfaceVersionFamily interfaceVersionFamily = null;

    /**
     * Public methods forward each command to this reference rather than to this object, so a
     * refreshed instance can take over later calls. When it is null, the call below throws a
     * NullPointerException, which is caught and goes down the refresh path.
     */
    private BulkPowerControllerImpl thisInstance = null;

    @Override
    public synchronized GetFrameInfoReturn getFrameInfo(
            GetFrameInfoInputData inputData) throws BpcCommandException {
        peTrace.traceMethodEntry(this, "public getFrameInfo");
        GetFrameInfoReturn response = null;

        boolean refreshAndRetry = false;
        Exception saveException = null;
        try {
            // A null response from the helper makes the next line throw. The catch block turns
            // that into a refresh, with the NullPointerException as the saved exception.
            response = thisInstance._getFrameInfo(inputData);

            boolean commandCompletedSuccessfully = response.commandCompletedSuccessfully();
            if (commandCompletedSuccessfully == true) {
                peTrace.traceMessage(this, "public method: getFrameInfo", " response.commandCompletedSuccessfully is true");
                peTrace.traceMessage(this, "public method: getFrameInfo", " response return code value is " + response.getReturnCode().getReturnCodeValue());
            } else {
                peTrace.traceMessage(this, "public method: getFrameInfo", " response.commandCompletedSuccessfully is false");
                peTrace.traceMessage(this, "public method: getFrameInfo", " response return code value is " + response.getReturnCode().getReturnCodeValue());
            }

            // Only HARDWARE_SERVER_ERROR triggers a refresh. Any other failed return code is
            // handed back to the caller without a retry.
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
            refreshAndRetry = true;
        }
        if (response == null || refreshAndRetry == true) {

            peTrace.traceMessage(this, "public method", "Refreshing cache - response null, or exception caught. response=" + response);

            // Called only after the first attempt has failed. The retry happens only when this
            // returns a non-null instance that differs from the one that just failed.
            BulkPowerControllerImpl newInstance = refreshCacheAndGetNewInstanceOfMe();

            if (newInstance != null && thisInstance != newInstance) {
                peTrace.traceMessage(this, "public method", "thisInstance != newInstance - reissuing command to new instance");
                // The retry is outside the try block, so its exceptions reach the caller directly
                // and no second refresh takes place.
                response = newInstance._getFrameInfo(inputData);
                peTrace.traceMessage(this, "public method", "reissuing completed without exception");
                // The new instance is adopted only when it returned a response, so later calls go
                // straight to it.
                if (response != null) {
                    thisInstance = newInstance;
                }
            } else {
                // With no saved exception, the failure was a HARDWARE_SERVER_ERROR return code.
                // The failed response is then returned to the caller rather than thrown.
                if (saveException != null) {
                    peTrace.traceMessage(this, "public method", "cache not refreshed - rethrowing saved exception");
                    if (saveException instanceof BpcCommandException) {
                        throw (BpcCommandException) saveException;
                    } else {
                        // A request object is built here only to give the wrapping exception
                        // context. It is never sent.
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
     * Builds the request and an empty response for the current vport and passes both to
     * sendRequest. The same response object is returned afterwards, so it carries whatever
     * sendRequest put into it.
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

    @Override
    public synchronized HealthCheckReturn healthCheck(HealthCheckInputData inInputData) throws BpcCommandException {
        peTrace.traceMethodEntry(this, "public healthCheck");
        HealthCheckReturn response = null;

        boolean refreshAndRetry = false;
        Exception saveException = null;
        try {
            response = thisInstance._healthCheck(inInputData);

            boolean commandCompletedSuccessfully = response.commandCompletedSuccessfully();
            if (commandCompletedSuccessfully == true) {
                peTrace.traceMessage(this, "public method: healthCheck", " response.commandCompletedSuccessfully is true");
                peTrace.traceMessage(this, "public method: healthCheck", " response return code value is " + response.getReturnCode().getReturnCodeValue());
            } else {
                peTrace.traceMessage(this, "public method: healthCheck", " response.commandCompletedSuccessfully is false");
                peTrace.traceMessage(this, "public method: healthCheck", " response return code value is " + response.getReturnCode().getReturnCodeValue());
            }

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
            refreshAndRetry = true;
        }
        if (response == null || refreshAndRetry == true) {

            peTrace.traceMessage(this, "public method", "Refreshing cache - response null, or exception caught. response=" + response);

            // A BpcCommandException from the unsupported-family check also reaches this point. If
            // a different instance is found, that exception is dropped and the command is reissued
            // there.
            BulkPowerControllerImpl newInstance = refreshCacheAndGetNewInstanceOfMe();

            if (newInstance != null && thisInstance != newInstance) {
                peTrace.traceMessage(this, "public method", "thisInstance != newInstance - reissuing command to new instance");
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
                        HwsHealthCheckRequest hwsRequest = new HwsHealthCheckRequest(peTrace, vport, inInputData);
                        throw new BpcCommandException(hwsRequest, saveException);
                    }
                }
            }

        }

        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "public getCecState", response);
        return response;
    }

    private synchronized HealthCheckReturn _healthCheck(HealthCheckInputData inInputData) throws BpcCommandException {
        peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "healthCheck", new String[] { "inputData" },
                new Object[] { inInputData });

        // create the HealthCheckRequest object
        HwsHealthCheckRequest hwsRequest = new HwsHealthCheckRequest(peTrace, vport, inInputData);

        // Rejected before any request is sent to this interface family. The request object is
        // built first only so the exception can name it.
        if (interfaceVersionFamily == InterfaceVersionFamily.SQUADRONS) {
            // Throw an error due to fact that the HEALTH CHECK interface command
            // is not supported on squadrons systems.

            String explanation = "The HEALTH CHECK command is not supported on Squadrons systems.";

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

    @Override
    public synchronized LedControlReturn ledControl(LedControlInputData inInputData) throws BpcCommandException {
        peTrace.traceMethodEntry(this, "public ledControl");
        LedControlReturn response = null;

        boolean refreshAndRetry = false;
        Exception saveException = null;
        try {
            // A null thisInstance or a null response ends up in the catch block and triggers a
            // refresh.
            response = thisInstance._ledControl(inInputData);

            boolean commandCompletedSuccessfully = response.commandCompletedSuccessfully();
            if (commandCompletedSuccessfully == true) {
                peTrace.traceMessage(this, "public method: ledControl", " response.commandCompletedSuccessfully is true");
                peTrace.traceMessage(this, "public method: ledControl", " response return code value is " + response.getReturnCode().getReturnCodeValue());
            } else {
                peTrace.traceMessage(this, "public method: ledControl", " response.commandCompletedSuccessfully is false");
                peTrace.traceMessage(this, "public method: ledControl", " response return code value is " + response.getReturnCode().getReturnCodeValue());
            }

            // Failed return codes other than HARDWARE_SERVER_ERROR are returned without a retry.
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
            refreshAndRetry = true;
        }
        if (response == null || refreshAndRetry == true) {

            peTrace.traceMessage(this, "public method", "Refreshing cache - response null, or exception caught. response=" + response);

            BulkPowerControllerImpl newInstance = refreshCacheAndGetNewInstanceOfMe();

            if (newInstance != null && thisInstance != newInstance) {
                peTrace.traceMessage(this, "public method", "thisInstance != newInstance - reissuing command to new instance");
                // The retry's outcome is not checked again. Its exceptions propagate, and a failed
                // return code is passed through.
                response = newInstance._ledControl(inInputData);
                peTrace.traceMessage(this, "public method", "reissuing completed without exception");
                if (response != null) {
                    thisInstance = newInstance;
                }
            } else {
                // No saved exception here means the first response carried HARDWARE_SERVER_ERROR.
                // That response is returned unchanged.
                if (saveException != null) {
                    peTrace.traceMessage(this, "public method", "cache not refreshed - rethrowing saved exception");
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
     * Sends one LED control request on this instance's vport. The response object is filled by
     * sendRequest.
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

    @Override
    public synchronized LocationCodeTranslationReturn locationCodeTranslation(LocationCodeTranslationInputData inInputData)
            throws BpcCommandException {

        peTrace.traceMethodEntry(this, "public locationCodeTranslation");
        LocationCodeTranslationReturn response = null;

        boolean refreshAndRetry = false;
        Exception saveException = null;
        try {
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
            refreshAndRetry = true;
        }
        if (response == null || refreshAndRetry == true) {

            peTrace.traceMessage(this, "public method", "Refreshing cache - response null, or exception caught. response=" + response);

            // Reached on any first-attempt failure. The reissue goes only to an instance different
            // from the current one.
            BulkPowerControllerImpl newInstance = refreshCacheAndGetNewInstanceOfMe();

            if (newInstance != null && thisInstance != newInstance) {
                peTrace.traceMessage(this, "public method", "thisInstance != newInstance - reissuing command to new instance");
                response = newInstance._locationCodeTranslation(inInputData);
                peTrace.traceMessage(this, "public method", "reissuing completed without exception");
                if (response != null) {
                    thisInstance = newInstance;
                }
            } else {
                // When the refresh gives back null or the same instance, a saved exception is
                // rethrown. Otherwise the failed response is returned.
                if (saveException != null) {
                    peTrace.traceMessage(this, "public method", "cache not refreshed - rethrowing saved exception");
                    if (saveException instanceof BpcCommandException) {
                        throw (BpcCommandException) saveException;
                    } else {
                        // Wraps a non-BpcCommandException with a newly built request so the caller
                        // always gets a BpcCommandException. The request is not sent.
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
     * Builds and sends one location code translation request on this instance's vport and returns
     * the response filled by sendRequest.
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

    @Override
    public synchronized LockReturn lock(LockInputData inputData) throws BpcCommandException {
        peTrace.traceMethodEntry(this, "public lock");
        LockReturn response = null;

        boolean refreshAndRetry = false;
        Exception saveException = null;
        try {
            // Any exception here, including a NullPointerException from a null thisInstance or a
            // null response, is saved and leads to a refresh.
            response = thisInstance._lock(inputData);

            boolean commandCompletedSuccessfully = response.commandCompletedSuccessfully();
            if (commandCompletedSuccessfully == true) {
                peTrace.traceMessage(this, "public method: lock", " response.commandCompletedSuccessfully is true");
                peTrace.traceMessage(this, "public method: lock", " response return code value is " + response.getReturnCode().getReturnCodeValue());
            } else {
                peTrace.traceMessage(this, "public method: lock", " response.commandCompletedSuccessfully is false");
                peTrace.traceMessage(this, "public method: lock", " response return code value is " + response.getReturnCode().getReturnCodeValue());
            }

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
            refreshAndRetry = true;
        }
        if (response == null || refreshAndRetry == true) {

            peTrace.traceMessage(this, "public method", "Refreshing cache - response null, or exception caught. response=" + response);

            BulkPowerControllerImpl newInstance = refreshCacheAndGetNewInstanceOfMe();

            // thisInstance is replaced only after the retry returns a non-null response. A
            // throwing retry leaves the old reference in place.
            if (newInstance != null && thisInstance != newInstance) {
                peTrace.traceMessage(this, "public method", "thisInstance != newInstance - reissuing command to new instance");
                response = newInstance._lock(inputData);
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
                        // Builds a request only to describe the failing command in the wrapping
                        // exception.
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
     * Builds and sends one lock request on this instance's vport and returns the response filled
     * by sendRequest.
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

    @Override
    public synchronized QueryFruRedundancyReturn queryFruRedundancy(QueryFruRedundancyInputData inputData)
            throws BpcCommandException {
        peTrace.traceMethodEntry(this, "public lock");
        QueryFruRedundancyReturn response = null;

        boolean refreshAndRetry = false;
        Exception saveException = null;
        try {
            // A null response or a null return code makes the trace calls below throw. That is
            // caught and treated like any other failure.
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
            refreshAndRetry = true;
        }
        if (response == null || refreshAndRetry == true) {

            peTrace.traceMessage(this, "public method", "Refreshing cache - response null, or exception caught. response=" + response);

            BulkPowerControllerImpl newInstance = refreshCacheAndGetNewInstanceOfMe();

            // Both conditions are needed. A null instance cannot be called, and reissuing to the
            // same instance would repeat the failed path.
            if (newInstance != null && thisInstance != newInstance) {
                peTrace.traceMessage(this, "public method", "thisInstance != newInstance - reissuing command to new instance");
                response = newInstance._queryFruRedundancy(inputData);
                peTrace.traceMessage(this, "public method", "reissuing completed without exception");
                if (response != null) {
                    thisInstance = newInstance;
                }
            } else {
                // Rethrows a BpcCommandException unchanged so the caller sees the original request
                // context. Other exceptions are wrapped.
                if (saveException != null) {
                    peTrace.traceMessage(this, "public method", "cache not refreshed - rethrowing saved exception");
                    if (saveException instanceof BpcCommandException) {
                        throw (BpcCommandException) saveException;
                    } else {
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
     * Builds and sends one FRU redundancy query on this instance's vport and returns the response
     * filled by sendRequest.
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

}
