package com.ibm.sfp.p.pa.system;

import java.io.Serializable;

/**
 * A named lock that a system can hold for a console (for example the dump or arbitration lock).
 * Two locks are equal when their ids are equal.
 */
public class PASystemLock implements Serializable
{
    private static final long serialVersionUID = 4820394857102938475L;

    private final String lockId;

    public PASystemLock(String lockId)
    {
        this.lockId = lockId;
    }

    public String getLockId()
    {
        return lockId;
    }

    public boolean equals(Object o)
    {
        // String.valueOf turns a null id into "null", so a lock with a null id equals one whose id
        // is the text "null"; hashCode follows the same rule.
        return (o instanceof PASystemLock) && String.valueOf(lockId).equals(String.valueOf(((PASystemLock) o).lockId));
    }

    public int hashCode()
    {
        return String.valueOf(lockId).hashCode();
    }

    public String toString()
    {
        return "PASystemLock[" + lockId + "]";
    }
}
