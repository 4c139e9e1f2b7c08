/*
 * Holds the cage id, FRU id and location code parsed from a LOCATION CODE TRANSLATION reply, any
 * of which may be null. Equality is defined through the text of the trace map: equals and hashCode
 * both build traceObjectAttributes and use its toString. Two results are therefore equal when
 * their cage id, FRU id and formatted location code print the same.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.utils.LocationCode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parsed return data: see LocationCodeTranslationReturnData.
 */
public class LocationCodeTranslationReturnDataImpl implements LocationCodeTranslationReturnData {

    private static final long serialVersionUID = 1L;

    private final CageId cageId;
    private final FruId fruId;
    private final LocationCode locationCode;

    public LocationCodeTranslationReturnDataImpl(CageId inCageId, FruId inFruId, LocationCode inLocationCode) {
        cageId = inCageId;
        fruId = inFruId;
        locationCode = inLocationCode;
    }

    public CageId getCageId() {
        return cageId;
    }

    public FruId getFruId() {
        return fruId;
    }

    public LocationCode getLocationCode() {
        return locationCode;
    }

    public boolean equals(Object inObj) {
        // Comparison goes through the interface, so any LocationCodeTranslationReturnData whose
        // trace map prints the same text counts as equal; the location code enters that text
        // through format(), not through its own toString.
        return inObj instanceof LocationCodeTranslationReturnData && traceObjectAttributes().toString().equals(((LocationCodeTranslationReturnData) inObj).traceObjectAttributes().toString());
    }

    /**
     * Derived from the same string as equals, so equal objects get equal hash codes.
     */
    public int hashCode() {
        return traceObjectAttributes().toString().hashCode();
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("cageId", cageId);
        attrs.put("fruId", fruId);
        // A missing location code is traced as null instead of calling format() on it.
        attrs.put("locationCode", (locationCode != null ? locationCode.format() : null));
        return attrs;
    }

    public String toString() {
        return "    " + "cageId:  " + cageId + "\n    " + "fruId:  " + fruId + "\n    " + "locationCode:  " + (locationCode != null ? locationCode.format() : null);
    }
}
