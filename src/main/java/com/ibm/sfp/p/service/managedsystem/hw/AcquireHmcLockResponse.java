package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The service processor's answer to the "acquire hmc lock" command: its response status and data.
 */
public interface AcquireHmcLockResponse extends TraceAware, Serializable {

    boolean commandCompletedSuccessfully();

    /**
     * Narrower than the FspCommandResponseStatus the other lock answers return.
     */
    AcquireHmcLockResponseStatus getResponseStatus();

    AcquireHmcLockResponseData getResponseData();
}
