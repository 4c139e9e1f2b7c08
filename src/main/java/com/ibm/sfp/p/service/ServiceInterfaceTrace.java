package com.ibm.sfp.p.service;

import com.ibm.sfp.p.service.utils.Mtms;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The trace files of the service interfaces of the managed systems: one trace (and one file under
 * the console home's trace folder) for each kind of interface and each system, shared by every
 * user of that interface.
 */
public enum ServiceInterfaceTrace {
    FSP("fsp"),
    FSP_CONNECTION_MONITOR("fspconnmon"),
    PHYP("phyp"),
    BPCA("bpca"),
    BPCB("bpcb"),
    SYS_LOC_INFO_MGR("sysloc");

    /** Largest size of one trace file before it rolls over */
    private static final int MAX_FILE_SIZE = 1024 * 1024;
    /** Number of trace files kept for one interface of one system */
    private static final int MAX_FILES = 2;

    /** The traces made so far, by kind and system ("kind:mtms") */
    private static final Map TRACES = new HashMap();

    private final String fileName;

    ServiceInterfaceTrace(String inFileName) {
        fileName = inFileName;
    }

    /**
     * The trace of the interface kind <code>inType</code> for the system <code>inMtms</code>
     * (made on first use, then shared).
     */
    public PETrace createInstance(ServiceInterfaceTrace inType, Mtms inMtms) {
        // A null kind falls back to the constant this is called on, and a null system is filed
        // under "console", so every caller without a system shares one console trace per kind.
        ServiceInterfaceTrace type = inType != null ? inType : this;
        String system = inMtms != null ? inMtms.format() : "console";
        // The key joins the constant's name and the system text, e.g. FSP with no system gives
        // "FSP:console"; one trace exists per key.
        String key = type.name() + ":" + system;
        // Lookup and creation run under one lock on the map, so two callers asking for the same
        // key at once never get two traces for one file.
        synchronized (TRACES) {
            PETrace trace = (PETrace) TRACES.get(key);
            if (trace == null) {
                trace = new PETrace(type, traceFilePath(type, system), MAX_FILE_SIZE, MAX_FILES, false);
                TRACES.put(key, trace);
            }
            return trace;
        }
    }

    /** Stops every trace made so far; a later createInstance starts a new one. */
    public static void stopAllTracing(Object inRequester) {
        synchronized (TRACES) {
            for (Iterator it = TRACES.values().iterator(); it.hasNext();) {
                ((PETrace) it.next()).stop(inRequester);
            }
            // Cleared after every trace is stopped, so a later createInstance makes a new trace
            // instead of handing back a stopped one.
            TRACES.clear();
        }
    }

    private static String traceFilePath(ServiceInterfaceTrace type, String system) {
        // The console home comes from the CONSOLE_PATH system property; without it the trace
        // folder is made under the working directory.
        String home = System.getProperty("CONSOLE_PATH", ".");
        File dir = new File(home, "trace");
        dir.mkdirs();
        // Every character other than letters, digits, dot, underscore and dash becomes "_", e.g.
        // system "a*b" for FSP gives file "fsp_a*b" → "fsp_a_b.trc".
        String safeSystem = system.replaceAll("[^A-Za-z0-9._-]", "_");
        return new File(dir, type.fileName + "_" + safeSystem + ".trc").getPath();
    }
}
