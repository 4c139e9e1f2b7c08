package com.ibm.sfp.p.service.managedsystem.hw;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The data of the "ReleaseHmcLock" answer: the console that holds the lock, when another one does.
 */
public class PIReleaseHmcLockResponseData implements ReleaseHmcLockResponseData {

    private static final long serialVersionUID = 1L;

    private final HmcLockOwner lockOwner;

    /**
     * May be null when no other console holds the lock.
     */
    public PIReleaseHmcLockResponseData(HmcLockOwner inLockOwner) {
        lockOwner = inLockOwner;
    }

    public HmcLockOwner getLockOwner() {
        return lockOwner;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("lockOwner", lockOwner);
        return attrs;
    }

    public String toString() {
        // Uses the runtime class name, so a subclass prints its own name.
        return getClass().getSimpleName() + traceObjectAttributes();
    }
}
