package com.ibm.sfp.p.pa.util;

import com.ibm.sfp.p.pa.system.PASystem;

/**
 * Thrown when a system lock is held by another console; it names that console.
 */
public class LockHeldException extends Exception
{
    private static final long serialVersionUID = -1029384756102938475L;

    private PASystem lockHolder = null;

    public LockHeldException()
    {
        super();
    }

    public void setLockHolder(PASystem lockHolder)
    {
        this.lockHolder = lockHolder;
    }

    /** The console holding the lock. */
    public PASystem getLockHolder()
    {
        return lockHolder;
    }

    /**
     * The message is built on each call, so a holder set after construction still shows. Without a
     * holder, it reads "an unknown console".
     */
    public String getMessage()
    {
        return "lock held by " + ((lockHolder == null) ? "an unknown console" : lockHolder.getMTMS());
    }
}
