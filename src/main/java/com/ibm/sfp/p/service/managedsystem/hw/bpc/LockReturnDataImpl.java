/*
 * Holds the parsed lock state, a locked flag and the owner MTMS, and bases equality on the printed
 * trace map. equals and hashCode both use the toString of traceObjectAttributes, where the owner
 * appears as its formatted text or as null. Any LockReturnData with the same flag and owner text
 * is therefore equal.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.utils.Mtms;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parsed return data: see LockReturnData.
 */
public class LockReturnDataImpl implements LockReturnData {

    private static final long serialVersionUID = 1L;

    private final boolean locked;
    private final Mtms lockOwner;

    public LockReturnDataImpl(boolean inLocked, Mtms inLockOwner) {
        locked = inLocked;
        // The owner is stored as given and may be null; the trace map and toString both check for
        // null before calling format().
        lockOwner = inLockOwner;
    }

    public boolean isLocked() {
        return locked;
    }

    public Mtms getLockOwner() {
        return lockOwner;
    }

    public boolean equals(Object inObj) {
        return inObj instanceof LockReturnData && traceObjectAttributes().toString().equals(((LockReturnData) inObj).traceObjectAttributes().toString());
    }

    public int hashCode() {
        return traceObjectAttributes().toString().hashCode();
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("locked", Boolean.valueOf(locked));
        attrs.put("lockOwner", (lockOwner != null ? lockOwner.format() : null));
        return attrs;
    }

    public String toString() {
        return "    " + "locked:  " + Boolean.valueOf(locked) + "\n    " + "lockOwner:  " + (lockOwner != null ? lockOwner.format() : null);
    }
}
