package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The result of the BPC "QUERY P/T FRU REDUNDANCY" command.
 */
public interface QueryFruRedundancyReturn extends TraceAware, Serializable {

    BpcCommandReturnCode getReturnCode();

    /**
     * Read this only when commandCompletedSuccessfully is true.
     */
    QueryFruRedundancyReturnData getReturnData();

    boolean commandCompletedSuccessfully();
}
