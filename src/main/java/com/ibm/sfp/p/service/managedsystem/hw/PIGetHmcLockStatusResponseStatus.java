/*
 * Holds a response status code, passed to the parent, together with the lock type that the HMC
 * lock status command reports on.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import java.util.Map;

/**
 * The status of the "GetHmcLockStatus" command.
 */
public class PIGetHmcLockStatusResponseStatus extends PIFspCommandResponseStatus {

    private static final long serialVersionUID = 1L;

    private final HmcLockType hmcLockType;

    public PIGetHmcLockStatusResponseStatus(HmcLockType inHmcLockType, Short inResponseStatus) {
        super(inResponseStatus);
        hmcLockType = inHmcLockType;
    }

    public HmcLockType getHmcLockType() {
        return hmcLockType;
    }

    public Map traceObjectAttributes() {
        // Adds the lock type under the key "hmcLockType" to the attributes the parent reports for
        // tracing.
        Map attrs = super.traceObjectAttributes();
        attrs.put("hmcLockType", hmcLockType);
        return attrs;
    }
}
