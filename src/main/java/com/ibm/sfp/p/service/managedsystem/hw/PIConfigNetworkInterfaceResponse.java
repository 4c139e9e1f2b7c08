package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hsc.client.PICmDataBean;
import com.ibm.hsc.common.util.PropertyBean;

/**
 * The answer to the "config network interface" command sent through the console's system client: the status and the
 * properties of the client's answer.
 */
public class PIConfigNetworkInterfaceResponse extends PIFspCommandResponse implements ConfigNetworkInterfaceResponse {

    private static final long serialVersionUID = 1L;

    private PIConfigNetworkInterfaceResponse(FspCommandResponseStatus inStatus, ConfigNetworkInterfaceResponseData inData) {
        super(inStatus, inData);
    }

    /** The answer of the client. */
    public static PIConfigNetworkInterfaceResponse parse(PICmDataBean bean) {
        // A null bean yields a fixed non-zero status, so the answer reads as failed, and its data
        // holds no properties.
        FspCommandResponseStatus status = new PIFspCommandResponseStatus(PIFspCommandResponseStatus.statusOf(bean));
        // The target is always the FSP with no location code, so getLocationCode falls back to the
        // bean's LOCATION property.
        return new PIConfigNetworkInterfaceResponse(status, new Data(FruType.FSP, null, bean));
    }

    public FspCommandResponseStatus getResponseStatus() {
        return status();
    }

    public ConfigNetworkInterfaceResponseData getResponseData() {
        return (ConfigNetworkInterfaceResponseData) data();
    }

    static final class Data extends PIBeanResponseData implements ConfigNetworkInterfaceResponseData {

        private static final long serialVersionUID = 1L;

        Data(FruType inFruType, String inLocationCode, PropertyBean inBean) {
            super(inFruType, inLocationCode, inBean);
        }
    }
}
