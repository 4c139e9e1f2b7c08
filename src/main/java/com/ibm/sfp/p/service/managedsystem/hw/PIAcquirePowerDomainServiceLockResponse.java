package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hsc.client.PICmDataBean;
import com.ibm.hsc.common.util.PropertyBean;

/**
 * The answer to the "acquire power domain service lock" command sent through the console's system client: the status and the
 * properties of the client's answer.
 */
public class PIAcquirePowerDomainServiceLockResponse extends PIFspCommandResponse implements AcquirePowerDomainServiceLockResponse {

    private static final long serialVersionUID = 1L;

    /**
     * Private, so instances come only from parse.
     */
    private PIAcquirePowerDomainServiceLockResponse(FspCommandResponseStatus inStatus, AcquirePowerDomainServiceLockResponseData inData) {
        super(inStatus, inData);
    }

    /** The answer for the lock on the power domain at locationCode. */
    public static PIAcquirePowerDomainServiceLockResponse parse(String locationCode, PICmDataBean bean) {
        FspCommandResponseStatus status = new PIFspCommandResponseStatus(PIFspCommandResponseStatus.statusOf(bean));
        // A power domain lock has no part type, so null is passed for it and the location code
        // alone names the lock. The location comes before the bean here, unlike the FSP lock
        // parse.
        return new PIAcquirePowerDomainServiceLockResponse(status, new Data(null, locationCode, bean));
    }

    public FspCommandResponseStatus getResponseStatus() {
        return status();
    }

    public AcquirePowerDomainServiceLockResponseData getResponseData() {
        return (AcquirePowerDomainServiceLockResponseData) data();
    }

    static final class Data extends PIBeanResponseData implements AcquirePowerDomainServiceLockResponseData {

        private static final long serialVersionUID = 1L;

        Data(FruType inFruType, String inLocationCode, PropertyBean inBean) {
            super(inFruType, inLocationCode, inBean);
        }
    }
}
