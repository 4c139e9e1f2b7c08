package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Firmware side (permanent or temporary) a managed system starts from. The value is the id the service processor uses for it; there is one instance per id.
 */
public final class PlatformIplSide implements TraceAware, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Only the synchronized valueOf touches this map. Entries are never removed, so every id ever
     * asked for stays cached.
     */
    private static final Map INSTANCES = new HashMap();

    private final int id;

    private PlatformIplSide(int inId) {
        id = inId;
    }

    /** The instance for the id <code>inId</code>. */
    public static synchronized PlatformIplSide valueOf(int inId) {
        Integer key = Integer.valueOf(inId);
        PlatformIplSide v = (PlatformIplSide) INSTANCES.get(key);
        if (v == null) {
            v = new PlatformIplSide(inId);
            INSTANCES.put(key, v);
        }
        return v;
    }

    public int getPlatformIplSideId() {
        return id;
    }

    /**
     * Returns the cached instance so a deserialized copy is the same object. The class has no
     * equals, so ids are compared with ==.
     */
    private Object readResolve() {
        return valueOf(id);
    }

    public String toString() {
        return "PlatformIplSide[" + id + "]";
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("id", Integer.valueOf(id));
        return attrs;
    }
}
