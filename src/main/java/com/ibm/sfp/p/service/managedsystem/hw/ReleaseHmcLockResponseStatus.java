package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The status the service processor's answer to the "ReleaseHmcLock" command ended with.
 */
public interface ReleaseHmcLockResponseStatus extends FspCommandResponseStatus {
}
