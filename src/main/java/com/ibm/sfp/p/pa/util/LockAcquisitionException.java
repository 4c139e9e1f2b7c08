package com.ibm.sfp.p.pa.util;

/**
 * Thrown when a system lock could not be taken, released or queried (no connection to the
 * system, no lock support, or an unknown lock).
 */
public class LockAcquisitionException extends Exception
{
    /**
     * A fixed id keeps exceptions serialized by one build readable by another. Changing it breaks
     * that.
     */
    private static final long serialVersionUID = 4857610293847561029L;

    public LockAcquisitionException()
    {
        super();
    }

    public LockAcquisitionException(String message)
    {
        super(message);
    }
}
