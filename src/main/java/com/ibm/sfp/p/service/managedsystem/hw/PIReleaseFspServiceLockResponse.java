package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hsc.client.PICmDataBean;
import com.ibm.hsc.common.util.PropertyBean;

/**
 * The answer to the "release FSP service lock" command sent through the console's system client: the status and the
 * properties of the client's answer.
 */
public class PIReleaseFspServiceLockResponse extends PIFspCommandResponse implements ReleaseFspServiceLockResponse {

    private static final long serialVersionUID = 1L;

    /**
     * Private, so answers are built only through parse.
     */
    private PIReleaseFspServiceLockResponse(FspCommandResponseStatus inStatus, ReleaseFspServiceLockResponseData inData) {
        super(inStatus, inData);
    }

    /** The answer for the lock on the part of type fruType at locationCode. */
    public static PIReleaseFspServiceLockResponse parse(ReleaseReason releaseReason, ServiceActionConcurrency concurrency, ServiceActionType serviceActionType, FruType fruType, String locationCode, PICmDataBean bean) {
        // The status code is read from the client's bean.
        FspCommandResponseStatus status = new PIFspCommandResponseStatus(PIFspCommandResponseStatus.statusOf(bean));
        return new PIReleaseFspServiceLockResponse(status, new Data(fruType, locationCode, bean));
    }

    public FspCommandResponseStatus getResponseStatus() {
        return status();
    }

    public ReleaseFspServiceLockResponseData getResponseData() {
        return (ReleaseFspServiceLockResponseData) data();
    }

    /**
     * Adds nothing to PIBeanResponseData; it only gives the type, location and bean this answer's
     * data type.
     */
    static final class Data extends PIBeanResponseData implements ReleaseFspServiceLockResponseData {

        private static final long serialVersionUID = 1L;

        Data(FruType inFruType, String inLocationCode, PropertyBean inBean) {
            super(inFruType, inLocationCode, inBean);
        }
    }
}
