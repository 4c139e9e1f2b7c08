package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hsc.client.PICmDataBean;
import com.ibm.hsc.common.util.PropertyBean;

/**
 * The answer to the "service procedure end" command sent through the console's system client: the status and the
 * properties of the client's answer.
 */
public class PIServiceProcedureEndResponse extends PIFspCommandResponse implements ServiceProcedureEndResponse {

    private static final long serialVersionUID = 1L;

    /**
     * This is private; parse is the only way to build one.
     */
    private PIServiceProcedureEndResponse(FspCommandResponseStatus inStatus, ServiceProcedureEndResponseData inData) {
        super(inStatus, inData);
    }

    /** The answer for a procedure on a part of type fruType. */
    public static PIServiceProcedureEndResponse parse(PICmDataBean bean, FruType fruType) {
        // The status is taken from the bean. The location code is passed as null, so only the FRU
        // type is kept with the bean.
        FspCommandResponseStatus status = new PIFspCommandResponseStatus(PIFspCommandResponseStatus.statusOf(bean));
        return new PIServiceProcedureEndResponse(status, new Data(fruType, null, bean));
    }

    public FspCommandResponseStatus getResponseStatus() {
        return status();
    }

    public ServiceProcedureEndResponseData getResponseData() {
        // The cast holds because parse always supplies a Data.
        return (ServiceProcedureEndResponseData) data();
    }

    /**
     * This adds nothing to PIBeanResponseData except the interface type that getResponseData
     * returns.
     */
    static final class Data extends PIBeanResponseData implements ServiceProcedureEndResponseData {

        private static final long serialVersionUID = 1L;

        Data(FruType inFruType, String inLocationCode, PropertyBean inBean) {
            super(inFruType, inLocationCode, inBean);
        }
    }
}
