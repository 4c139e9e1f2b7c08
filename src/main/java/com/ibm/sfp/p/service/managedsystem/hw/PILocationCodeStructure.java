/*
 * Holds one location code list entry, and orders and compares entries by location code alone, so
 * the description, status flags and indicator state never affect sorting, equality or hashing.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A location code list entry as the console's system client reports it.
 */
public class PILocationCodeStructure implements LocationCodeStructure {

    private static final long serialVersionUID = 1L;

    private final String description;
    private final ResourceStatusFlags statusFlags;
    private final IdentifyIndicatorState indicatorState;
    private final String locationCode;

    /**
     * @param inDescription what sits at the location ("" when unknown)
     */
    public PILocationCodeStructure(String inDescription, ResourceStatusFlags inStatusFlags,
            IdentifyIndicatorState inIndicatorState, String inLocationCode) {
        description = inDescription;
        statusFlags = inStatusFlags;
        indicatorState = inIndicatorState;
        locationCode = inLocationCode;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public ResourceStatusFlags getResourceStatusFlags() {
        return statusFlags;
    }

    public IdentifyIndicatorState getIdentifyIndicatorState() {
        return indicatorState;
    }

    /**
     * Throws ClassCastException unless obj is a LocationCodeStructure. A null location code sorts
     * before any non-null one, two nulls are equal, and otherwise String order applies, so "U1-P1"
     * sorts before "U1-P2".
     */
    public int compareTo(Object obj) {
        String other = ((LocationCodeStructure) obj).getLocationCode();
        if (locationCode == null) {
            return other == null ? 0 : -1;
        }
        return other == null ? 1 : locationCode.compareTo(other);
    }

    public boolean equals(Object obj) {
        // The instanceof check comes first, so a foreign object gives false instead of a cast
        // failure in compareTo.
        return obj instanceof LocationCodeStructure && compareTo(obj) == 0;
    }

    public int hashCode() {
        return locationCode == null ? 0 : locationCode.hashCode();
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("locationCode", locationCode);
        attrs.put("description", description);
        attrs.put("statusFlags", statusFlags);
        attrs.put("indicatorState", indicatorState);
        return attrs;
    }

    /**
     * Leaves out the description, which shows only in the trace attributes.
     */
    public String toString() {
        return locationCode + " " + statusFlags + " " + indicatorState;
    }
}
