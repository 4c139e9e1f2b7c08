package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The result of the BPC "GET BPC STATE" command.
 */
public interface GetBpcStateReturn extends TraceAware, Serializable {

    BpcCommandReturnCode getReturnCode();

    /**
     * Holds the BpcState parsed from the one-byte answer.
     */
    GetBpcStateReturnData getReturnData();

    boolean commandCompletedSuccessfully();
}
