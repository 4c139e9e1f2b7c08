/*
 * Wraps the client's first answer to an activate power domain command. The parent reads the
 * acceptance status, the expected progress-code count and any new location code from the bean, and
 * this class keeps the target part, activation reason and location code for tracing. The data
 * object is an inner view that reads the response's current values, so it shows what a later
 * completion sets.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hsc.common.util.PropertyBean;

import java.util.Map;

/**
 * The answer to an activate power domain command (V1 or V2) sent through the console's system
 * client; the completion arrives later through the console's events.
 */
public class PIActivatePowerDomainResponse extends PIAsyncFspCommandResponse implements ActivatePowerDomainResponse {

    private static final long serialVersionUID = 1L;

    private final FruType fruType;
    private final ActivationReason activationReason;
    private final String locationCode;

    private PIActivatePowerDomainResponse(FruType inFruType, ActivationReason inReason, String inLocationCode,
            PropertyBean inBean) {
        super(inBean);
        fruType = inFruType;
        activationReason = inReason;
        locationCode = inLocationCode;
        // The parent constructor was given null data, so the data is set here; Data holds no
        // copies and asks this response on each call.
        setData(new Data());
    }

    public static PIActivatePowerDomainResponse parse(FruType fruType, ActivationReason activationReason,
            String locationCode, PropertyBean bean) {
        return new PIActivatePowerDomainResponse(fruType, activationReason, locationCode, bean);
    }

    /**
     * Overload without an activation reason, which is then traced as null.
     */
    public static PIActivatePowerDomainResponse parse(FruType fruType, String locationCode, PropertyBean bean) {
        return new PIActivatePowerDomainResponse(fruType, null, locationCode, bean);
    }

    /**
     * Returns the acceptance status until complete() in the parent replaces it with the final
     * status.
     */
    public FspCommandResponseStatus getResponseStatus() {
        return status();
    }

    public ActivatePowerDomainResponseData getResponseData() {
        return (ActivatePowerDomainResponseData) data();
    }

    public Map traceObjectAttributes() {
        Map attrs = super.traceObjectAttributes();
        attrs.put("fruType", fruType);
        attrs.put("activationReason", activationReason);
        attrs.put("locationCode", locationCode);
        return attrs;
    }

    private final class Data implements ActivatePowerDomainResponseData {

        private static final long serialVersionUID = 1L;

        public int getExpectedNumberOfMajorProgressCodes() {
            // Always at least 1: the parent turns a missing or non-positive
            // EXPECTED_PROGRESS_CODES into 1, so 0 becomes 1 and 3 stays 3.
            return PIActivatePowerDomainResponse.this.getExpectedNumberOfMajorProgressCodes();
        }

        public Map traceObjectAttributes() {
            Map attrs = new java.util.LinkedHashMap();
            attrs.put("expectedNumberOfMajorProgressCodes", Integer.valueOf(getExpectedNumberOfMajorProgressCodes()));
            attrs.put("newLocationCode", getNewLocationCode());
            return attrs;
        }

        public String toString() {
            return "ActivatePowerDomainResponseData" + traceObjectAttributes();
        }
    }
}
