package com.ibm.sfp.p.service.managedsystem;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;

import java.util.Map;

/**
 * Makes the common repair utilities of one managed system, named by machine type, model and
 * serial number.
 */
public class PIRVCommonUtilitiesFactory {

    private static final String TRACE_MASK = "XRVCUFAC";

    /**
     * The utilities of the system type-model*serial (for a frame: of the system in the frame).
     * @param userData the calling procedure's user data (traced only)
     */
    public RVCommonUtilities create(Map userData, String msType, String msModel, String msSerial) {
        // The user data is only traced; null is allowed and just leaves rvType out of the trace.
        Trace.trace(TRACE_MASK, "create " + msType + "-" + msModel + "*" + msSerial
                    + (userData != null ? " for " + userData.get("rvType") : ""));
        // A new utilities object on every call; nothing is cached per system.
        return new PIRVCommonUtilities(msType, msModel, msSerial);
    }
}
