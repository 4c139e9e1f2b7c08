/*
 * Wraps just the response status of the system-level verify command; it has no fields of its own
 * and traces only what the superclass traces.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import java.util.Map;

/**
 * The status of the "SystemLevelVerify" command.
 */
public class PISystemLevelVerifyResponseStatus extends PIFspCommandResponseStatus {

    private static final long serialVersionUID = 1L;


    public PISystemLevelVerifyResponseStatus(Short inResponseStatus) {
        super(inResponseStatus);
    }

    public Map traceObjectAttributes() {
        return super.traceObjectAttributes();
    }
}
