/*
 * Wraps the response status code of the interface capabilities command in the parent status and
 * exposes it through GetInterfaceCapabilitiesResponseStatus, adding no attributes of its own.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import java.util.Map;

/**
 * The status of the "GetInterfaceCapabilities" command.
 */
public class PIGetInterfaceCapabilitiesResponseStatus extends PIFspCommandResponseStatus implements GetInterfaceCapabilitiesResponseStatus {

    private static final long serialVersionUID = 1L;


    public PIGetInterfaceCapabilitiesResponseStatus(Short inResponseStatus) {
        super(inResponseStatus);
    }

    public Map traceObjectAttributes() {
        return super.traceObjectAttributes();
    }
}
