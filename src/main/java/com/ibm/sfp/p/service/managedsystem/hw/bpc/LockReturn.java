package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The result of the BPC "BPC_LOCK" command.
 */
public interface LockReturn extends TraceAware, Serializable {

    BpcCommandReturnCode getReturnCode();

    /**
     * Check commandCompletedSuccessfully before relying on this return data.
     */
    LockReturnData getReturnData();

    boolean commandCompletedSuccessfully();
}
