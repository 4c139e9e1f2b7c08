package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hsc.client.PICmDataBean;
import com.ibm.hsc.common.util.PropertyBean;

/**
 * The answer to the "service procedure begin" command sent through the console's system client: the status and the
 * properties of the client's answer.
 */
public class PIServiceProcedureBeginResponse extends PIFspCommandResponse implements ServiceProcedureBeginResponse {

    private static final long serialVersionUID = 1L;

    /**
     * This is private; parse is the only way to build one.
     */
    private PIServiceProcedureBeginResponse(FspCommandResponseStatus inStatus, ServiceProcedureBeginResponseData inData) {
        super(inStatus, inData);
    }

    /** The answer for a procedure on a part of type fruType. */
    public static PIServiceProcedureBeginResponse parse(PICmDataBean bean, FruType fruType) {
        // The status is taken from the bean. The location code is passed as null, so only the FRU
        // type is kept with the bean.
        FspCommandResponseStatus status = new PIFspCommandResponseStatus(PIFspCommandResponseStatus.statusOf(bean));
        return new PIServiceProcedureBeginResponse(status, new Data(fruType, null, bean));
    }

    public FspCommandResponseStatus getResponseStatus() {
        return status();
    }

    public ServiceProcedureBeginResponseData getResponseData() {
        // The cast holds because parse always supplies a Data.
        return (ServiceProcedureBeginResponseData) data();
    }

    /**
     * This adds nothing to PIBeanResponseData except the interface type that getResponseData
     * returns.
     */
    static final class Data extends PIBeanResponseData implements ServiceProcedureBeginResponseData {

        private static final long serialVersionUID = 1L;

        Data(FruType inFruType, String inLocationCode, PropertyBean inBean) {
            super(inFruType, inLocationCode, inBean);
        }
    }
}
