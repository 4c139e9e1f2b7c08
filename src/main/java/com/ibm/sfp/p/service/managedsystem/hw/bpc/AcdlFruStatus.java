package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.utils.LocationCode;

import java.io.Serializable;

/**
 * The code download status of one FRU, from the BPC "BPC_ACDL" status query. The FRU is named by
 * cage id and FRU id or by location code, as the query asked.
 */
public class AcdlFruStatus implements AcdlFruCodeLevelInfo, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Indexed by the status byte 0x00 to 0x05. Any value outside this table prints as "status N",
     * so each new status code needs an entry here.
     */
    private static final String[] STATUS_TEXT = { "at level", "pending", "downloading", "complete", "failed", "skipped, not redundant" };

    private final CageId cageId;
    private final FruId fruId;
    private final LocationCode locationCode;
    private final int status;

    public AcdlFruStatus(CageId inCageId, FruId inFruId, LocationCode inLocationCode, int inStatus) {
        cageId = inCageId;
        fruId = inFruId;
        locationCode = inLocationCode;
        status = inStatus;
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

    public int getStatus() {
        return status;
    }

    public String toString() {
        // The location code form wins when present, because the query asked for it. Otherwise the
        // cage id and FRU id are printed.
        String where = locationCode != null ? locationCode.format() : cageId + " " + fruId;
        return where + ": " + (status >= 0 && status < STATUS_TEXT.length ? STATUS_TEXT[status] : "status " + status);
    }
}
