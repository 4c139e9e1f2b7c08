/*
 * Holds the parsed return data of the automatic code download command: an integer state and an
 * array of per-FRU status records. Equality and hashing both use the printed trace map, so they
 * follow the state and each element's string form.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;


import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parsed return data: see AutoCodeDownloadReturnData.
 */
public class AutoCodeDownloadReturnDataImpl implements AutoCodeDownloadReturnData {

    private static final long serialVersionUID = 1L;

    private final int acdlState;
    /**
     * Kept as passed, with no copy. Both FRU getters hand out this same array, so a caller who
     * changes an element also changes the results of equals and hashCode.
     */
    private final AcdlFruStatus[] fruStatus;

    public AutoCodeDownloadReturnDataImpl(int inAcdlState, AcdlFruStatus[] inFruStatus) {
        acdlState = inAcdlState;
        fruStatus = inFruStatus;
    }

    public int getAcdlState() {
        return acdlState;
    }

    /**
     * Returns the status array itself. This compiles only because AcdlFruStatus is a subtype of
     * AcdlFruCodeLevelInfo.
     */
    public AcdlFruCodeLevelInfo[] getFruCodeLevelInfo() {
        return fruStatus;
    }

    public AcdlFruStatus[] getFruStatus() {
        return fruStatus;
    }

    public boolean equals(Object inObj) {
        // Compares printed trace maps, so any AutoCodeDownloadReturnData with the same state and
        // element strings is equal, whatever its class.
        return inObj instanceof AutoCodeDownloadReturnData && traceObjectAttributes().toString().equals(((AutoCodeDownloadReturnData) inObj).traceObjectAttributes().toString());
    }

    public int hashCode() {
        // Hashes the same string equals compares, so equal objects always share a hash.
        return traceObjectAttributes().toString().hashCode();
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("acdlState", Integer.valueOf(acdlState));
        attrs.put("fruStatus", java.util.Arrays.asList(fruStatus));
        return attrs;
    }

    public String toString() {
        return "    " + "acdlState:  " + Integer.valueOf(acdlState) + "\n    " + "fruStatus:  " + java.util.Arrays.asList(fruStatus);
    }
}
