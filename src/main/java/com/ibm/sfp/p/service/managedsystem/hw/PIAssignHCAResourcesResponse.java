package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hsc.client.PICmDataBean;
import com.ibm.hsc.common.util.PropertyBean;

/**
 * The answer to the "assign HCA resources" command sent through the console's system client: the status and the
 * properties of the client's answer.
 */
public class PIAssignHCAResourcesResponse extends PIFspCommandResponse implements AssignHCAResourcesResponse {

    private static final long serialVersionUID = 1L;

    /**
     * Private, so instances come only from parse.
     */
    private PIAssignHCAResourcesResponse(FspCommandResponseStatus inStatus, AssignHCAResourcesResponseData inData) {
        super(inStatus, inData);
    }

    /** The answer of the client. */
    public static PIAssignHCAResourcesResponse parse(PICmDataBean bean) {
        FspCommandResponseStatus status = new PIFspCommandResponseStatus(PIFspCommandResponseStatus.statusOf(bean));
        // This command concerns neither a part type nor a location code, so both are null and only
        // the bean's properties carry the answer.
        return new PIAssignHCAResourcesResponse(status, new Data(null, null, bean));
    }

    public FspCommandResponseStatus getResponseStatus() {
        return status();
    }

    public AssignHCAResourcesResponseData getResponseData() {
        return (AssignHCAResourcesResponseData) data();
    }

    static final class Data extends PIBeanResponseData implements AssignHCAResourcesResponseData {

        private static final long serialVersionUID = 1L;

        Data(FruType inFruType, String inLocationCode, PropertyBean inBean) {
            super(inFruType, inLocationCode, inBean);
        }
    }
}
