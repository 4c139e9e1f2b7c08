/*
 * Carries the outcome of an AcquireHmcLock command: the FSP response status value, the lock type
 * that was asked for and the byForce flag, with all three listed for tracing.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import java.util.Map;

/**
 * The status of the "AcquireHmcLock" command.
 */
public class PIAcquireHmcLockResponseStatus extends PIFspCommandResponseStatus implements AcquireHmcLockResponseStatus {

    private static final long serialVersionUID = 1L;

    private final HmcLockType hmcLockType;
    private final boolean byForce;

    public PIAcquireHmcLockResponseStatus(HmcLockType inHmcLockType, boolean inByForce, Short inResponseStatus) {
        // The parent turns a null status into 0, so a missing status reads as success.
        super(inResponseStatus);
        hmcLockType = inHmcLockType;
        byForce = inByForce;
    }

    public HmcLockType getHmcLockType() {
        return hmcLockType;
    }

    public boolean getByForce() {
        return byForce;
    }

    public Map traceObjectAttributes() {
        // The parent returns a new ordered map, so these two entries follow responseStatus and
        // statusMessage in the trace.
        Map attrs = super.traceObjectAttributes();
        attrs.put("hmcLockType", hmcLockType);
        attrs.put("byForce", Boolean.valueOf(byForce));
        return attrs;
    }
}
