/*
 * Wraps a status code of the failover command; PIInitiateAFOResponse.afoCompleted replaces the
 * request's status with a final one of this type.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import java.util.Map;

/**
 * The status of the "InitiateAFO" command.
 */
public class PIInitiateAFOResponseStatus extends PIFspCommandResponseStatus {

    private static final long serialVersionUID = 1L;


    public PIInitiateAFOResponseStatus(Short inResponseStatus) {
        super(inResponseStatus);
    }

    public Map traceObjectAttributes() {
        return super.traceObjectAttributes();
    }
}
