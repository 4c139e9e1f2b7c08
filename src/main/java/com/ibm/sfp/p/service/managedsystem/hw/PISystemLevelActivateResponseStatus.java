/*
 * Carries only the response status of the system-level activate command; it adds no fields, and
 * its trace entries are exactly the superclass's.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import java.util.Map;

/**
 * The status of the "SystemLevelActivate" command.
 */
public class PISystemLevelActivateResponseStatus extends PIFspCommandResponseStatus {

    private static final long serialVersionUID = 1L;


    public PISystemLevelActivateResponseStatus(Short inResponseStatus) {
        super(inResponseStatus);
    }

    public Map traceObjectAttributes() {
        return super.traceObjectAttributes();
    }
}
