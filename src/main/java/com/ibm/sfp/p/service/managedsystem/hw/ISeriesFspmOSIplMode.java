package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * IPL mode of an i-series partition operating system. The value is the id the service processor uses for it; there is one instance per id.
 */
public final class ISeriesFspmOSIplMode implements TraceAware, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Grows by one entry per distinct id ever asked for and is never pruned. Only valueOf touches
     * it, under the lock on the class.
     */
    private static final Map INSTANCES = new HashMap();

    private final int id;

    private ISeriesFspmOSIplMode(int inId) {
        id = inId;
    }

    /** The instance for the id <code>inId</code>. */
    public static synchronized ISeriesFspmOSIplMode valueOf(int inId) {
        Integer key = Integer.valueOf(inId);
        ISeriesFspmOSIplMode v = (ISeriesFspmOSIplMode) INSTANCES.get(key);
        if (v == null) {
            v = new ISeriesFspmOSIplMode(inId);
            INSTANCES.put(key, v);
        }
        return v;
    }

    public int getISeriesFspmOSIplModeId() {
        return id;
    }

    /**
     * Swaps a deserialized copy for the shared instance, so == comparisons still hold.
     */
    private Object readResolve() {
        return valueOf(id);
    }

    public String toString() {
        return "ISeriesFspmOSIplMode[" + id + "]";
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("id", Integer.valueOf(id));
        return attrs;
    }
}
