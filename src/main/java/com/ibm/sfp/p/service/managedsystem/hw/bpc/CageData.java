package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One cage of a frame as GET FRAME INFO reports it: its type, status and id. Subclasses add how
 * the cage is identified (by MTMS or by location code).
 */
public abstract class CageData implements TraceAware, Serializable {

    /**
     * Bumping this value makes streams written with the old value unreadable.
     */
    private static final long serialVersionUID = 1L;

    private final CageType cageType;
    private final Object cageStatus;
    private final CageId cageId;

    /**
     * Stores the arguments as given; none of them is checked for null.
     */
    protected CageData(CageType inCageType, Object inCageStatus, CageId inCageId) {
        cageType = inCageType;
        cageStatus = inCageStatus;
        cageId = inCageId;
    }

    public CageType getCageType() {
        return cageType;
    }

    /** The status the power controller reported for the cage. */
    public Object getCageStatus() {
        return cageStatus;
    }

    public CageId getCageId() {
        return cageId;
    }

    public Map traceObjectAttributes() {
        // The LinkedHashMap keeps insertion order, so traces always list type, status, then id.
        Map attrs = new LinkedHashMap();
        attrs.put("cageType", cageType);
        attrs.put("cageStatus", cageStatus);
        attrs.put("cageId", cageId);
        return attrs;
    }

    public String toString() {
        // Prints the subclass's simple name followed by the ordered attribute map.
        return getClass().getSimpleName() + traceObjectAttributes();
    }
}
