package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hsc.client.PICmDataBean;
import com.ibm.hsc.common.util.PropertyBean;

/**
 * The answer to the "release power domain service lock" command sent through the console's system client: the status and the
 * properties of the client's answer.
 */
public class PIReleasePowerDomainServiceLockResponse extends PIFspCommandResponse implements ReleasePowerDomainServiceLockResponse {

    private static final long serialVersionUID = 1L;

    /**
     * Private, so answers are built only through parse.
     */
    private PIReleasePowerDomainServiceLockResponse(FspCommandResponseStatus inStatus, ReleasePowerDomainServiceLockResponseData inData) {
        super(inStatus, inData);
    }

    /** The answer for the lock on the power domain at locationCode. */
    public static PIReleasePowerDomainServiceLockResponse parse(String locationCode, PICmDataBean bean) {
        // The status code is read from the client's bean.
        FspCommandResponseStatus status = new PIFspCommandResponseStatus(PIFspCommandResponseStatus.statusOf(bean));
        // No part type is passed for a power domain; only its location code is kept with the bean.
        return new PIReleasePowerDomainServiceLockResponse(status, new Data(null, locationCode, bean));
    }

    public FspCommandResponseStatus getResponseStatus() {
        return status();
    }

    public ReleasePowerDomainServiceLockResponseData getResponseData() {
        return (ReleasePowerDomainServiceLockResponseData) data();
    }

    /**
     * Adds nothing to PIBeanResponseData; it only gives the location and bean this answer's data
     * type.
     */
    static final class Data extends PIBeanResponseData implements ReleasePowerDomainServiceLockResponseData {

        private static final long serialVersionUID = 1L;

        Data(FruType inFruType, String inLocationCode, PropertyBean inBean) {
            super(inFruType, inLocationCode, inBean);
        }
    }
}
