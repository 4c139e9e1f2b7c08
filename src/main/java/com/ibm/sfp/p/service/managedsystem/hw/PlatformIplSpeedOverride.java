package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Override of the IPL speed for the next IPL. The value is the id the service processor uses for it; there is one instance per id.
 */
public final class PlatformIplSpeedOverride implements TraceAware, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * This map must stay declared above SLOW_MODE_IPL. Static fields initialize in textual order,
     * so otherwise valueOf would find this map null.
     */
    private static final Map INSTANCES = new HashMap();

    /** Slow (full hardware check) IPL on the next start. */
    public static final PlatformIplSpeedOverride SLOW_MODE_IPL = valueOf(2);

    private final int id;

    private PlatformIplSpeedOverride(int inId) {
        id = inId;
    }

    /** The instance for the id <code>inId</code>. */
    public static synchronized PlatformIplSpeedOverride valueOf(int inId) {
        Integer key = Integer.valueOf(inId);
        PlatformIplSpeedOverride v = (PlatformIplSpeedOverride) INSTANCES.get(key);
        if (v == null) {
            v = new PlatformIplSpeedOverride(inId);
            INSTANCES.put(key, v);
        }
        return v;
    }

    public int getPlatformIplSpeedOverrideId() {
        return id;
    }

    /**
     * Maps a deserialized copy back to the cached instance, so comparing with SLOW_MODE_IPL by ==
     * still matches after serialization.
     */
    private Object readResolve() {
        return valueOf(id);
    }

    public String toString() {
        return "PlatformIplSpeedOverride[" + id + "]";
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("id", Integer.valueOf(id));
        return attrs;
    }
}
