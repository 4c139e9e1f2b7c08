package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hsc.client.PICmDataBean;
import com.ibm.hsc.common.util.PropertyBean;

/**
 * The answer to the "query FSP service lock" command sent through the console's system client: the status and the
 * properties of the client's answer.
 */
public class PIQueryFspServiceLockResponse extends PIFspCommandResponse implements QueryFspServiceLockResponse {

    private static final long serialVersionUID = 1L;

    /**
     * Private, so answers are built only through parse.
     */
    private PIQueryFspServiceLockResponse(FspCommandResponseStatus inStatus, QueryFspServiceLockResponseData inData) {
        super(inStatus, inData);
    }

    /** The answer: the lock holder (FSP_LOCK_OWNER_ID) and the locked location (FSP_LOC_CODE), when a lock is held. */
    public static PIQueryFspServiceLockResponse parse(PICmDataBean bean) {
        // The status code is read from the client's bean.
        FspCommandResponseStatus status = new PIFspCommandResponseStatus(PIFspCommandResponseStatus.statusOf(bean));
        // No part type or location is known here, so the lock holder and the locked location stay
        // in the bean's properties.
        return new PIQueryFspServiceLockResponse(status, new Data(null, null, bean));
    }

    public FspCommandResponseStatus getResponseStatus() {
        return status();
    }

    public QueryFspServiceLockResponseData getResponseData() {
        return (QueryFspServiceLockResponseData) data();
    }

    /**
     * Adds nothing to PIBeanResponseData; it only gives the bean this answer's data type.
     */
    static final class Data extends PIBeanResponseData implements QueryFspServiceLockResponseData {

        private static final long serialVersionUID = 1L;

        Data(FruType inFruType, String inLocationCode, PropertyBean inBean) {
            super(inFruType, inLocationCode, inBean);
        }
    }
}
