package com.ibm.sfp.p.pa.system;

import com.ibm.sfp.p.pa.util.LockAcquisitionException;
import com.ibm.sfp.p.pa.util.LockHeldException;

/**
 * A system that holds locks on behalf of consoles.
 */
public interface PASystemLockProvider
{
    /** Take the lock; LockHeldException names the holder when another console has it. */
    void acquireLock(PASystemLock lock) throws LockAcquisitionException, LockHeldException;

    /** Take the lock, taking it from its holder when force is true. */
    void acquireLock(PASystemLock lock, boolean force) throws LockAcquisitionException, LockHeldException;

    /**
     * Free the lock; every failure, including a refused release, is reported as
     * LockAcquisitionException.
     */
    void releaseLock(PASystemLock lock) throws LockAcquisitionException;

    /** The system holding the lock, or null when it is free. */
    PASystem getLockHolder(PASystemLock lock) throws LockAcquisitionException;
}
