/*
 * Carries the kind of console lock that a release command was about beside the numeric status code
 * from the shared command status, so both appear in trace output.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import java.util.Map;

/**
 * The status of the "ReleaseHmcLock" command.
 */
public class PIReleaseHmcLockResponseStatus extends PIFspCommandResponseStatus implements ReleaseHmcLockResponseStatus {

    private static final long serialVersionUID = 1L;

    private final HmcLockType hmcLockType;

    public PIReleaseHmcLockResponseStatus(HmcLockType inHmcLockType, Short inResponseStatus) {
        super(inResponseStatus);
        hmcLockType = inHmcLockType;
    }

    public HmcLockType getHmcLockType() {
        return hmcLockType;
    }

    public Map traceObjectAttributes() {
        // Adds hmcLockType to the map the parent builds, so the trace shows the inherited status
        // fields together with the lock type.
        Map attrs = super.traceObjectAttributes();
        attrs.put("hmcLockType", hmcLockType);
        return attrs;
    }
}
