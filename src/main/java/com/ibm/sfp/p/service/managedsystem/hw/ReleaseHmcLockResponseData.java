package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The data of the service processor's answer to the "release hmc lock" command.
 */
public interface ReleaseHmcLockResponseData extends TraceAware, Serializable {

    /** The console that holds the lock; null when the service processor named none. */
    HmcLockOwner getLockOwner();
}
