package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hsc.common.util.PropertyBean;

/**
 * The answer to the "deactivate power domain" command sent through the console's system client: the status and the
 * properties of the client's answer.
 */
public class PIDeactivatePowerDomainResponse extends PIFspCommandResponse implements DeactivatePowerDomainResponse {

    private static final long serialVersionUID = 1L;

    private PIDeactivatePowerDomainResponse(FspCommandResponseStatus inStatus, DeactivatePowerDomainResponseData inData) {
        super(inStatus, inData);
    }

    /** The answer for the part of type fruType at locationCode. */
    public static PIDeactivatePowerDomainResponse parse(FruType fruType, String locationCode, PropertyBean bean) {
        // Success only when the bean reports a zero status or none at all. A null bean reads as
        // failed and leaves the data without properties.
        FspCommandResponseStatus status = new PIFspCommandResponseStatus(PIFspCommandResponseStatus.statusOf(bean));
        // A non-null locationCode given here takes precedence over any LOCATION the bean reports.
        return new PIDeactivatePowerDomainResponse(status, new Data(fruType, locationCode, bean));
    }

    public FspCommandResponseStatus getResponseStatus() {
        return status();
    }

    public DeactivatePowerDomainResponseData getResponseData() {
        return (DeactivatePowerDomainResponseData) data();
    }

    static final class Data extends PIBeanResponseData implements DeactivatePowerDomainResponseData {

        private static final long serialVersionUID = 1L;

        Data(FruType inFruType, String inLocationCode, PropertyBean inBean) {
            super(inFruType, inLocationCode, inBean);
        }
    }
}
