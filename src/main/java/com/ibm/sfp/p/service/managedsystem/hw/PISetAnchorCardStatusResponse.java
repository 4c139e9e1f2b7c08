package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hsc.client.PICmDataBean;
import com.ibm.hsc.common.util.PropertyBean;

/**
 * The answer to the "set anchor card status" command sent through the console's system client: the status and the
 * properties of the client's answer.
 */
public class PISetAnchorCardStatusResponse extends PIFspCommandResponse implements SetAnchorCardStatusResponse {

    private static final long serialVersionUID = 1L;

    /**
     * This is private; parse is the only way to build one.
     */
    private PISetAnchorCardStatusResponse(FspCommandResponseStatus inStatus, SetAnchorCardStatusResponseData inData) {
        super(inStatus, inData);
    }

    /** The answer of the client. */
    public static PISetAnchorCardStatusResponse parse(PICmDataBean bean) {
        // The status is taken from the bean. Both the FRU type and the location code are passed as
        // null.
        FspCommandResponseStatus status = new PIFspCommandResponseStatus(PIFspCommandResponseStatus.statusOf(bean));
        return new PISetAnchorCardStatusResponse(status, new Data(null, null, bean));
    }

    public FspCommandResponseStatus getResponseStatus() {
        return status();
    }

    public SetAnchorCardStatusResponseData getResponseData() {
        // The cast holds because parse always supplies a Data.
        return (SetAnchorCardStatusResponseData) data();
    }

    /**
     * This adds nothing to PIBeanResponseData except the interface type that getResponseData
     * returns.
     */
    static final class Data extends PIBeanResponseData implements SetAnchorCardStatusResponseData {

        private static final long serialVersionUID = 1L;

        Data(FruType inFruType, String inLocationCode, PropertyBean inBean) {
            super(inFruType, inLocationCode, inBean);
        }
    }
}
