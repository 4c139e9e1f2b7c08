package com.ibm.sfp.p.service.managedsystem.hw;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The data of the "AcquireHmcLock" answer: the console that holds the lock, when another one does.
 */
public class PIAcquireHmcLockResponseData implements AcquireHmcLockResponseData {

    private static final long serialVersionUID = 1L;

    private final HmcLockOwner lockOwner;

    public PIAcquireHmcLockResponseData(HmcLockOwner inLockOwner) {
        lockOwner = inLockOwner;
    }

    public HmcLockOwner getLockOwner() {
        return lockOwner;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        // The owner goes into the map as the object itself, so its own toString appears in traces.
        attrs.put("lockOwner", lockOwner);
        return attrs;
    }

    public String toString() {
        // Prints the simple class name followed by the map, as in
        // "PIAcquireHmcLockResponseData{lockOwner=...}".
        return getClass().getSimpleName() + traceObjectAttributes();
    }
}
