/*
 * Extends CageData with two location codes: the cage's own code and its owner's code. Both are
 * stored as given, without checks, so either may be null.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.utils.LocationCode;

import java.util.Map;

/**
 * A cage identified by its location code, with the location code of the system that owns it.
 */
public class LocationCodeCageData extends CageData {

    private static final long serialVersionUID = 1L;

    private final LocationCode cageLocationCode;
    private final LocationCode ownerLocationCode;

    public LocationCodeCageData(CageType inCageType, Object inCageStatus, CageId inCageId,
                                LocationCode inCageLocationCode, LocationCode inOwnerLocationCode) {
        super(inCageType, inCageStatus, inCageId);
        cageLocationCode = inCageLocationCode;
        ownerLocationCode = inOwnerLocationCode;
    }

    public LocationCode getCageLocationCode() {
        return cageLocationCode;
    }

    public LocationCode getOwnerLocationCode() {
        return ownerLocationCode;
    }

    public Map traceObjectAttributes() {
        // The map returned by CageData is reused and the two codes are added to it, so the trace
        // holds the inherited attributes plus these two.
        Map attrs = super.traceObjectAttributes();
        attrs.put("cageLocationCode", cageLocationCode);
        attrs.put("ownerLocationCode", ownerLocationCode);
        return attrs;
    }
}
