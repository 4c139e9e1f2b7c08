package com.ibm.sfp.p.service.utils;

/**
 * Failure of one of the repair utility functions (RVCommonFunctions), for example a confirmation
 * panel that could not be shown or answered.
 */
public class UtilityException extends Exception
{
    private static final long serialVersionUID = 1L;

    public UtilityException(String message)
    {
        super(message);
    }

    /**
     * Wraps a lower-level failure. The message is then the cause's toString().
     */
    public UtilityException(Throwable cause)
    {
        super(cause);
    }
}
