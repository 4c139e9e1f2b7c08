package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hsc.client.PICmDataBean;
import com.ibm.hsc.common.util.PropertyBean;

/**
 * The answer to the "acquire FSP service lock" command sent through the console's system client: the status and the
 * properties of the client's answer.
 */
public class PIAcquireFspServiceLockResponse extends PIFspCommandResponse implements AcquireFspServiceLockResponse {

    private static final long serialVersionUID = 1L;

    /**
     * Private, so instances come only from parse.
     */
    private PIAcquireFspServiceLockResponse(FspCommandResponseStatus inStatus, AcquireFspServiceLockResponseData inData) {
        super(inStatus, inData);
    }

    /** The answer for the lock on the part of type fruType at locationCode. */
    public static PIAcquireFspServiceLockResponse parse(PICmDataBean bean, FruType fruType, String locationCode) {
        // The status comes from the bean even when the command failed, and the data is built
        // either way. A caller checks the status before relying on the properties.
        FspCommandResponseStatus status = new PIFspCommandResponseStatus(PIFspCommandResponseStatus.statusOf(bean));
        // The data keeps the part type and location code with the bean, so the answer tells which
        // lock it concerns.
        return new PIAcquireFspServiceLockResponse(status, new Data(fruType, locationCode, bean));
    }

    public FspCommandResponseStatus getResponseStatus() {
        return status();
    }

    public AcquireFspServiceLockResponseData getResponseData() {
        return (AcquireFspServiceLockResponseData) data();
    }

    static final class Data extends PIBeanResponseData implements AcquireFspServiceLockResponseData {

        private static final long serialVersionUID = 1L;

        Data(FruType inFruType, String inLocationCode, PropertyBean inBean) {
            super(inFruType, inLocationCode, inBean);
        }
    }
}
