package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.utils.LocationCode;

import java.util.Map;

/**
 * A cage record of the BPC "GET FRAME INFO" answer in location code form, versions that report
 * all cages: it also names the power controller (BPA) the record comes from.
 */
public class BpaFrameTargetCageData extends LocationCodeCageData {

    private static final long serialVersionUID = 1L;

    /**
     * Not checked for null; it is stored as passed in.
     */
    private final LocationCode bpaFrameTargetLocationCode;

    public BpaFrameTargetCageData(CageType inCageType, Object inCageStatus, CageId inCageId, LocationCode inBpaFrameTargetLocationCode,
            LocationCode inCageLocationCode, LocationCode inOwnerLocationCode) {
        super(inCageType, inCageStatus, inCageId, inCageLocationCode, inOwnerLocationCode);
        bpaFrameTargetLocationCode = inBpaFrameTargetLocationCode;
    }

    public LocationCode getBpaFrameTargetLocationCode() {
        return bpaFrameTargetLocationCode;
    }

    public Map traceObjectAttributes() {
        // Adds to the map the superclass builds. With an insertion-ordered map, this key comes
        // after the superclass keys.
        Map attrs = super.traceObjectAttributes();
        attrs.put("bpaFrameTargetLocationCode", bpaFrameTargetLocationCode);
        return attrs;
    }
}
