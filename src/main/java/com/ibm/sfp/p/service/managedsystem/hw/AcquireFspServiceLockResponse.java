package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The service processor's answer to the "acquire fsp service lock" command: its response status and data.
 */
public interface AcquireFspServiceLockResponse extends TraceAware, Serializable {

    boolean commandCompletedSuccessfully();

    /**
     * A plain FspCommandResponseStatus; only the HMC lock answer has its own status type.
     */
    FspCommandResponseStatus getResponseStatus();

    AcquireFspServiceLockResponseData getResponseData();
}
