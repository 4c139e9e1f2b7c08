package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The result of the BPC "READ BPA POWER STATUS" command.
 */
public interface ReadBpaPowerStatusReturn extends TraceAware, Serializable {

    BpcCommandReturnCode getReturnCode();

    /**
     * Meaningful only when commandCompletedSuccessfully is true; the displayer ignores it
     * otherwise.
     */
    ReadBpaPowerStatusReturnData getReturnData();

    boolean commandCompletedSuccessfully();
}
