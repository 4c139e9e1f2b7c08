package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The service processor's answer to the "query fsp service lock" command: its response status and data.
 */
public interface QueryFspServiceLockResponse extends TraceAware, Serializable {

    /**
     * Its data declares no accessors, so the status is all this answer reports.
     */
    boolean commandCompletedSuccessfully();

    FspCommandResponseStatus getResponseStatus();

    QueryFspServiceLockResponseData getResponseData();
}
