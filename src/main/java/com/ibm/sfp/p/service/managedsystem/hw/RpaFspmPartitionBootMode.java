package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Boot mode of the partitions on the next IPL. The value is the id the service processor uses for it; there is one instance per id.
 */
public final class RpaFspmPartitionBootMode implements TraceAware, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Filled only by the synchronized valueOf. Entries are never removed, so any id asked for
     * stays cached.
     */
    private static final Map INSTANCES = new HashMap();

    private final int id;

    private RpaFspmPartitionBootMode(int inId) {
        id = inId;
    }

    /** The instance for the id <code>inId</code>. */
    public static synchronized RpaFspmPartitionBootMode valueOf(int inId) {
        Integer key = Integer.valueOf(inId);
        RpaFspmPartitionBootMode v = (RpaFspmPartitionBootMode) INSTANCES.get(key);
        if (v == null) {
            v = new RpaFspmPartitionBootMode(inId);
            INSTANCES.put(key, v);
        }
        return v;
    }

    public int getRpaFspmPartitionBootModeId() {
        return id;
    }

    /**
     * Keeps one instance per id across serialization. The class has no equals, so ids compare by
     * identity.
     */
    private Object readResolve() {
        return valueOf(id);
    }

    public String toString() {
        return "RpaFspmPartitionBootMode[" + id + "]";
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("id", Integer.valueOf(id));
        return attrs;
    }
}
