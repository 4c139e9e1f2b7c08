package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Speed (amount of hardware checking) of a managed system IPL. The value is the id the service processor uses for it; there is one instance per id.
 */
public final class PlatformIplSpeed implements TraceAware, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Only valueOf reads or writes this map, under the class lock. Any int id is accepted and kept
     * for good.
     */
    private static final Map INSTANCES = new HashMap();

    private final int id;

    private PlatformIplSpeed(int inId) {
        id = inId;
    }

    /** The instance for the id <code>inId</code>. */
    public static synchronized PlatformIplSpeed valueOf(int inId) {
        Integer key = Integer.valueOf(inId);
        PlatformIplSpeed v = (PlatformIplSpeed) INSTANCES.get(key);
        if (v == null) {
            v = new PlatformIplSpeed(inId);
            INSTANCES.put(key, v);
        }
        return v;
    }

    public int getPlatformIplSpeedId() {
        return id;
    }

    /**
     * Swaps a deserialized object for the cached one. Without it, == would see two different
     * instances for the same id.
     */
    private Object readResolve() {
        return valueOf(id);
    }

    public String toString() {
        return "PlatformIplSpeed[" + id + "]";
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("id", Integer.valueOf(id));
        return attrs;
    }
}
