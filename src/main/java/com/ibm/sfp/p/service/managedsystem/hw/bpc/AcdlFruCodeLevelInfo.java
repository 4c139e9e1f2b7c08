package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.utils.LocationCode;

/**
 * A FRU of a frame as the automatic code download reports it: where it is and the state of its
 * code level.
 */
public interface AcdlFruCodeLevelInfo {

    /** The FRU's location code; null when the query named FRUs by cage and FRU id. */
    LocationCode getLocationCode();

    /**
     * Together with getFruId, this names the FRU when getLocationCode is null.
     */
    CageId getCageId();

    FruId getFruId();

    /** The code download status (0 at level, 1 pending, 2 downloading, 3 complete, 4 failed, 5 skipped). */
    int getStatus();
}
