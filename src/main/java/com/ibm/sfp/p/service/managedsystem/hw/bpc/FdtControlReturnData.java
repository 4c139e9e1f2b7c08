package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The status of the fill-and-drain tool after an FDT CONTROL command. Return data: general status (4 bytes), application status (4 bytes), fault status (24 bytes).
 */
public interface FdtControlReturnData extends TraceAware, Serializable {

    /**
     * Bytes 0 to 3 of the return data. Application status follows at 4 to 7, and fault status at 8
     * to 31.
     */
    FdtGeneralStatus getGeneralStatus();

    FdtApplicationStatus getApplicationStatus();

    FdtFaultStatus getFaultStatus();

}
