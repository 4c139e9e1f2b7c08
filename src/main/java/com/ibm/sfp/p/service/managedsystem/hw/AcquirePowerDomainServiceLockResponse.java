package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The service processor's answer to the "acquire power domain service lock" command: its response status and data.
 */
public interface AcquirePowerDomainServiceLockResponse extends TraceAware, Serializable {

    boolean commandCompletedSuccessfully();

    FspCommandResponseStatus getResponseStatus();

    /**
     * The data interface declares only the trace and serialization methods.
     */
    AcquirePowerDomainServiceLockResponseData getResponseData();
}
