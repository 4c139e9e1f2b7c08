package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The status the service processor's answer to the "AcquireHmcLock" command ended with.
 */
public interface AcquireHmcLockResponseStatus extends FspCommandResponseStatus {
}
