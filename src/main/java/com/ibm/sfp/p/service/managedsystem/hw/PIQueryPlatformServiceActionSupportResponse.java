package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hsc.client.PICmDataBean;
import com.ibm.hsc.common.util.PropertyBean;

/**
 * The answer to the "query platform service action support" command sent through the console's
 * system client: which concurrent maintenance actions the platform supports, per kind of device.
 */
public class PIQueryPlatformServiceActionSupportResponse extends PIFspCommandResponse
        implements QueryPlatformServiceActionSupportResponse {

    private static final long serialVersionUID = 1L;

    private PIQueryPlatformServiceActionSupportResponse(FspCommandResponseStatus inStatus,
            QueryPlatformServiceActionSupportResponseData inData) {
        super(inStatus, inData);
    }

    public static PIQueryPlatformServiceActionSupportResponse parse(PICmDataBean bean) {
        FspCommandResponseStatus status = new PIFspCommandResponseStatus(PIFspCommandResponseStatus.statusOf(bean));
        return new PIQueryPlatformServiceActionSupportResponse(status, new Data(bean));
    }

    public FspCommandResponseStatus getResponseStatus() {
        return status();
    }

    public QueryPlatformServiceActionSupportResponseData getResponseData() {
        return (QueryPlatformServiceActionSupportResponseData) data();
    }

    /**
     * The support flags: a flag the client reports for one kind of device and action
     * (CONC_ADD_GX_PLUS, CONC_REPAIR_NODE, CONC_HOT_REPAIR_FSP, ...; GET_NODE_CONFIG_V2, ...) wins;
     * without one, the platform's general concurrent maintenance support (CM_SUPPORTED) answers.
     */
    static final class Data extends PIBeanResponseData implements QueryPlatformServiceActionSupportResponseData {

        private static final long serialVersionUID = 1L;

        Data(PropertyBean inBean) {
            super(null, null, inBean);
        }

        /**
         * A key the client reports wins, even when it is false, and only a missing key falls back
         * to CM_SUPPORTED.
         */
        private boolean flag(String key) {
            Object value = getProperty(key);
            if (value == null) {
                value = getProperty("CM_SUPPORTED");
            }
            // A Boolean is used as is; any other value counts as true only when its trimmed text
            // is "true" in any case, so " TRUE " is true and "yes" or 1 are false.
            if (value instanceof Boolean) {
                return ((Boolean) value).booleanValue();
            }
            // With neither the key nor CM_SUPPORTED present, the answer is false.
            return value != null && "true".equalsIgnoreCase(value.toString().trim());
        }

        public boolean isGetNodeConfigV2Supported() {
            return flag("GET_NODE_CONFIG_V2");
        }

        public boolean isGetNodeConfigV3Supported() {
            return flag("GET_NODE_CONFIG_V3");
        }

        public boolean isGetGXPlusConfigV2Supported() {
            return flag("GET_GXPLUS_CONFIG_V2");
        }

        public boolean getConcAddFruSupport(DeviceSupportRole device) {
            // The key is built from the enum constant's name, so a device named GX_PLUS gives
            // CONC_ADD_GX_PLUS; a null device throws NullPointerException.
            return flag("CONC_ADD_" + device.name());
        }

        public boolean getConcRepairFruSupport(DeviceSupportRole device) {
            return flag("CONC_REPAIR_" + device.name());
        }

        public boolean getConcHotRepairFruSupport(DeviceSupportRole device) {
            return flag("CONC_HOT_REPAIR_" + device.name());
        }
    }
}
