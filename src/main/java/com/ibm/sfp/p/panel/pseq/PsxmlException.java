package com.ibm.sfp.p.panel.pseq;

/**
 * Thrown when a scripted panel sequence (PSXML) cannot be read or run: a bad script, a missing
 * object or class it names, or a failing step of an application adapter.
 */
public class PsxmlException extends Exception
{
    private static final long serialVersionUID = -2938475610293847561L;

    /**
     * The three constructors mirror Exception's.
     */
    public PsxmlException(String message)
    {
        super(message);
    }

    public PsxmlException(Throwable cause)
    {
        // Exception then takes its message from cause.toString().
        super(cause);
    }

    public PsxmlException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
