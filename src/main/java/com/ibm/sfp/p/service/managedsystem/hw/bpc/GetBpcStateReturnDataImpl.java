/*
 * Carries the single BpcState decoded from a GET BPC STATE answer. Equality and hashing use the
 * text of the trace map, so two instances match when their states print alike. Instances of other
 * GetBpcStateReturnData classes can also compare equal.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;


import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parsed return data: see GetBpcStateReturnData.
 */
public class GetBpcStateReturnDataImpl implements GetBpcStateReturnData {

    private static final long serialVersionUID = 1L;

    private final BpcState bpcState;

    public GetBpcStateReturnDataImpl(BpcState inBpcState) {
        // No null check is made; a null state prints as "null" and equals another null-state
        // instance.
        bpcState = inBpcState;
    }

    public BpcState getBpcState() {
        return bpcState;
    }

    public boolean equals(Object inObj) {
        return inObj instanceof GetBpcStateReturnData && traceObjectAttributes().toString().equals(((GetBpcStateReturnData) inObj).traceObjectAttributes().toString());
    }

    public int hashCode() {
        // Uses the same text as equals, so equal objects get equal hash codes.
        return traceObjectAttributes().toString().hashCode();
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("bpcState", bpcState);
        return attrs;
    }

    public String toString() {
        return "    " + "bpcState:  " + bpcState;
    }
}
