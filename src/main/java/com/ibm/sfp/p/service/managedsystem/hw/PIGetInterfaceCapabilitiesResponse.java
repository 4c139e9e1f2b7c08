/*
 * Turns the console's description of a managed system into the interface capabilities answer. The
 * static parse method is the only way to build one, because the constructor is private. It picks a
 * status and a redundant FSP information command version, and wraps the version in
 * InterfaceCapabilities inside the nested Data. The getters cast the status and data stored by the
 * parent back to the interface types they were built from.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hsc.client.PICECDataBean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The answer to the "get interface capabilities" command, read from the console's description of
 * the managed system.
 */
public class PIGetInterfaceCapabilitiesResponse extends PIFspCommandResponse implements GetInterfaceCapabilitiesResponse {

    private static final long serialVersionUID = 1L;

    private PIGetInterfaceCapabilitiesResponse(PIGetInterfaceCapabilitiesResponseStatus inStatus,
            GetInterfaceCapabilitiesResponseData inData) {
        super(inStatus, inData);
    }

    /**
     * The redundant FSP information version is the one the system reports (RFSP_INFO_VERSION);
     * without it, a system capable of service processor failover answers version 3 (the version
     * with the service processor records) and any other version 1.
     */
    public static PIGetInterfaceCapabilitiesResponse parse(PICECDataBean bean) {
        // With no bean there is nothing to read, so the answer carries status 0x0105 and null
        // data; callers must check the status before they read the data.
        if (bean == null) {
            return new PIGetInterfaceCapabilitiesResponse(new PIGetInterfaceCapabilitiesResponseStatus(Short.valueOf((short) 0x0105)), null);
        }
        GetRedundantFspInformationCommandVersion version;
        Object reported = bean.getProperty("RFSP_INFO_VERSION");
        // A reported value counts only if it is a Number. A missing property, or a value of any
        // other type, falls back to the failover capability. For example, a reported Integer 3
        // becomes valueOf(3) whatever the capability flag says.
        if (reported instanceof Number) {
            version = GetRedundantFspInformationCommandVersion.valueOf(((Number) reported).intValue());
        }
        else {
            version = bean.isFspFailoverCapable() ? GetRedundantFspInformationCommandVersion.VERSION_3
                : GetRedundantFspInformationCommandVersion.VERSION_1;
        }
        return new PIGetInterfaceCapabilitiesResponse(new PIGetInterfaceCapabilitiesResponseStatus(Short.valueOf((short) 0)),
            new Data(new InterfaceCapabilities(version)));
    }

    public GetInterfaceCapabilitiesResponseStatus getResponseStatus() {
        return (GetInterfaceCapabilitiesResponseStatus) status();
    }

    public GetInterfaceCapabilitiesResponseData getResponseData() {
        return (GetInterfaceCapabilitiesResponseData) data();
    }

    static final class Data implements GetInterfaceCapabilitiesResponseData {

        private static final long serialVersionUID = 1L;

        private final InterfaceCapabilities capabilities;

        Data(InterfaceCapabilities inCapabilities) {
            capabilities = inCapabilities;
        }

        public InterfaceCapabilities getInterfaceCapabilities() {
            return capabilities;
        }

        public Map traceObjectAttributes() {
            Map attrs = new LinkedHashMap();
            attrs.put("capabilities", capabilities);
            return attrs;
        }

        public String toString() {
            return "GetInterfaceCapabilitiesResponseData" + traceObjectAttributes();
        }
    }
}
