package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Operating mode (key lock position: manual or normal) of a managed system for an IPL. The value is the id the service processor uses for it; there is one instance per id.
 */
public final class SystemOperatingMode implements TraceAware, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Ids are not validated, so the map gains one entry for each distinct id ever requested and
     * never drops any.
     */
    private static final Map INSTANCES = new HashMap();

    private final int id;

    private SystemOperatingMode(int inId) {
        id = inId;
    }

    /** The instance for the id <code>inId</code>. */
    public static synchronized SystemOperatingMode valueOf(int inId) {
        Integer key = Integer.valueOf(inId);
        SystemOperatingMode v = (SystemOperatingMode) INSTANCES.get(key);
        if (v == null) {
            v = new SystemOperatingMode(inId);
            INSTANCES.put(key, v);
        }
        return v;
    }

    public int getSystemOperatingModeId() {
        return id;
    }

    /**
     * Swaps a deserialized copy for the cached instance, so there is still one instance per id
     * after serialization.
     */
    private Object readResolve() {
        return valueOf(id);
    }

    public String toString() {
        return "SystemOperatingMode[" + id + "]";
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("id", Integer.valueOf(id));
        return attrs;
    }
}
