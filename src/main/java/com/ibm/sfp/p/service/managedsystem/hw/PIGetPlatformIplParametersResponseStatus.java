/*
 * Wraps the response status code of the platform IPL parameters command in the parent status type,
 * adding no trace attributes of its own.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import java.util.Map;

/**
 * The status of the "GetPlatformIplParameters" command.
 */
public class PIGetPlatformIplParametersResponseStatus extends PIFspCommandResponseStatus {

    private static final long serialVersionUID = 1L;


    public PIGetPlatformIplParametersResponseStatus(Short inResponseStatus) {
        super(inResponseStatus);
    }

    public Map traceObjectAttributes() {
        return super.traceObjectAttributes();
    }
}
