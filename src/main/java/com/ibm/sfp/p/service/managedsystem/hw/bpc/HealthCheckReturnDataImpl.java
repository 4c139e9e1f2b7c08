/*
 * Holds a parsed health check result: an overall healthy flag and the array of faulty FRU entries.
 * equals and hashCode compare the text of the trace map, so results match when the flag and every
 * entry print the same, in the same order.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;


import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parsed return data: see HealthCheckReturnData.
 */
public class HealthCheckReturnDataImpl implements HealthCheckReturnData {

    private static final long serialVersionUID = 1L;

    private final boolean healthy;
    private final HealthCheckFruStatus[] fruStatus;

    public HealthCheckReturnDataImpl(boolean inHealthy, HealthCheckFruStatus[] inFruStatus) {
        healthy = inHealthy;
        // The array is kept without a copy and must not be null. The trace map and toString pass
        // it to Arrays.asList, which throws NullPointerException for a null array, and equals and
        // hashCode go through the trace map.
        fruStatus = inFruStatus;
    }

    public boolean isHealthy() {
        return healthy;
    }

    public HealthCheckFruStatus[] getFruStatus() {
        return fruStatus;
    }

    public boolean equals(Object inObj) {
        // Accepts any HealthCheckReturnData implementation; the entries are compared by their
        // toString text.
        return inObj instanceof HealthCheckReturnData && traceObjectAttributes().toString().equals(((HealthCheckReturnData) inObj).traceObjectAttributes().toString());
    }

    public int hashCode() {
        // Uses the same text as equals, so equal objects get equal hash codes.
        return traceObjectAttributes().toString().hashCode();
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("healthy", Boolean.valueOf(healthy));
        // The entries are wrapped as a list so that they print as their contents rather than as an
        // array reference.
        attrs.put("fruStatus", java.util.Arrays.asList(fruStatus));
        return attrs;
    }

    public String toString() {
        // Two lines, each indented by four spaces; the entries print in array order.
        return "    " + "healthy:  " + Boolean.valueOf(healthy) + "\n    " + "fruStatus:  " + java.util.Arrays.asList(fruStatus);
    }
}
