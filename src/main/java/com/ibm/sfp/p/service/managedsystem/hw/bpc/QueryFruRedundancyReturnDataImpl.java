/*
 * Holds one parsed redundancy answer. Equality and hashing use the string form of the trace
 * attribute map, so it compares equal to any QueryFruRedundancyReturnData whose trace map prints
 * the same.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;


import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parsed return data: see QueryFruRedundancyReturnData.
 */
public class QueryFruRedundancyReturnDataImpl implements QueryFruRedundancyReturnData {

    private static final long serialVersionUID = 1L;

    private final FruRedundancy fruRedundancy;

    public QueryFruRedundancyReturnDataImpl(FruRedundancy inFruRedundancy) {
        // No null check is made, and a null value shows as fruRedundancy=null in the trace map.
        fruRedundancy = inFruRedundancy;
    }

    public FruRedundancy getFruRedundancy() {
        return fruRedundancy;
    }

    public boolean equals(Object inObj) {
        // Compares the printed map, such as {fruRedundancy=...}, so the result depends on how
        // FruRedundancy renders itself as text.
        return inObj instanceof QueryFruRedundancyReturnData && traceObjectAttributes().toString().equals(((QueryFruRedundancyReturnData) inObj).traceObjectAttributes().toString());
    }

    public int hashCode() {
        // Hashes the same string that equals compares, which keeps the two consistent.
        return traceObjectAttributes().toString().hashCode();
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("fruRedundancy", fruRedundancy);
        return attrs;
    }

    public String toString() {
        return "    " + "fruRedundancy:  " + fruRedundancy;
    }
}
