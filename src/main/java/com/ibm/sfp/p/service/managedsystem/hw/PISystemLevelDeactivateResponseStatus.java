/*
 * Holds only the response status of the system-level deactivate command, with no fields of its
 * own; its trace map is the superclass's unchanged.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import java.util.Map;

/**
 * The status of the "SystemLevelDeactivate" command.
 */
public class PISystemLevelDeactivateResponseStatus extends PIFspCommandResponseStatus {

    private static final long serialVersionUID = 1L;


    public PISystemLevelDeactivateResponseStatus(Short inResponseStatus) {
        super(inResponseStatus);
    }

    public Map traceObjectAttributes() {
        return super.traceObjectAttributes();
    }
}
