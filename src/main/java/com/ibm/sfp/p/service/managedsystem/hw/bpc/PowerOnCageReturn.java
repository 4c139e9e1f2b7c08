package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The result of the BPC "POWER ON CAGE" command.
 */
public interface PowerOnCageReturn extends TraceAware, Serializable {

    BpcCommandReturnCode getReturnCode();

    /**
     * No return data; the return code carries the whole outcome.
     */
    boolean commandCompletedSuccessfully();
}
