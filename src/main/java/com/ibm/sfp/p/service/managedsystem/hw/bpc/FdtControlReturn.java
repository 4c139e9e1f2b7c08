package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The result of the BPC "FDT CONTROL" command.
 */
public interface FdtControlReturn extends TraceAware, Serializable {

    BpcCommandReturnCode getReturnCode();

    /**
     * The tool's three status blocks; FdtControlReturnData gives their sizes.
     */
    FdtControlReturnData getReturnData();

    boolean commandCompletedSuccessfully();
}
