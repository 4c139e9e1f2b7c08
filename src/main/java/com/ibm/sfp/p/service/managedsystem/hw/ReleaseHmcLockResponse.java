package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The service processor's answer to the "release hmc lock" command: its response status and data.
 */
public interface ReleaseHmcLockResponse extends TraceAware, Serializable {

    boolean commandCompletedSuccessfully();

    /**
     * Narrower than the other answers: a ReleaseHmcLockResponseStatus, which is itself an
     * FspCommandResponseStatus.
     */
    ReleaseHmcLockResponseStatus getResponseStatus();

    ReleaseHmcLockResponseData getResponseData();
}
