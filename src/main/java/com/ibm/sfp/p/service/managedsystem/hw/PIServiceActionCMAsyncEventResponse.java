/*
 * Pairs the part type and location code of a power domain command with the asynchronous state that
 * the parent class builds from the client's bean. It exposes that state through an inner data
 * view. The view holds no values of its own, and each getter reads the enclosing response when it
 * is called. Data fetched before the listener completes the response therefore later reports the
 * recovery status, PLID and new location code set on completion.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hsc.common.util.PropertyBean;

import java.util.Map;

/**
 * The answer to an activate (V3) or deactivate (V2) power domain command sent through the
 * console's system client, completed asynchronously by a {@link PIServiceActionCMAsyncEventListener}.
 */
public class PIServiceActionCMAsyncEventResponse extends PIAsyncFspCommandResponse implements ServiceActionCMEventAsyncResponse {

    private static final long serialVersionUID = 1L;

    private final FruType fruType;
    private final String locationCode;

    private PIServiceActionCMAsyncEventResponse(FruType inFruType, String inLocationCode, PropertyBean inBean) {
        super(inBean);
        fruType = inFruType;
        locationCode = inLocationCode;
        // The inner Data is bound to this response instance, so it needs no copies of the
        // completion fields and stays current.
        setData(new Data());
    }

    /** The answer to the command for the part of type fruType at locationCode. */
    public static PIServiceActionCMAsyncEventResponse parse(FruType fruType, String locationCode, PropertyBean bean) {
        return new PIServiceActionCMAsyncEventResponse(fruType, locationCode, bean);
    }

    public FspCommandResponseStatus getResponseStatus() {
        return status();
    }

    public ServiceActionCMEventAsyncResponseData getResponseData() {
        return (ServiceActionCMEventAsyncResponseData) data();
    }

    /**
     * Appends the part type and location to the map the parent builds for tracing.
     */
    public Map traceObjectAttributes() {
        Map attrs = super.traceObjectAttributes();
        attrs.put("fruType", fruType);
        attrs.put("locationCode", locationCode);
        return attrs;
    }

    /** The completion data, read from the response as it progresses. */
    private final class Data implements ServiceActionCMEventAsyncResponseData {

        private static final long serialVersionUID = 1L;

        public FspRecoveryStatus getRecoveryStatus() {
            return PIServiceActionCMAsyncEventResponse.this.getRecoveryStatus();
        }

        public Integer getFailurePLID() {
            return PIServiceActionCMAsyncEventResponse.this.getFailurePLID();
        }

        public String getNewLocationCode() {
            return PIServiceActionCMAsyncEventResponse.this.getNewLocationCode();
        }

        public int getExpectedNumberOfMajorProgressCodes() {
            return PIServiceActionCMAsyncEventResponse.this.getExpectedNumberOfMajorProgressCodes();
        }

        /**
         * Lists only the three completion fields, so the expected number of major progress codes
         * does not appear in this trace.
         */
        public Map traceObjectAttributes() {
            Map attrs = new java.util.LinkedHashMap();
            attrs.put("recoveryStatus", getRecoveryStatus());
            attrs.put("failurePLID", getFailurePLID());
            attrs.put("newLocationCode", getNewLocationCode());
            return attrs;
        }

        public String toString() {
            return "ServiceActionCMEventAsyncResponseData" + traceObjectAttributes();
        }
    }
}
