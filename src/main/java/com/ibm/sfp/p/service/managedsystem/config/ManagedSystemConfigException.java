package com.ibm.sfp.p.service.managedsystem.config;

/**
 * The configuration of a managed system (its factories and service interfaces) could not be
 * read or is not usable.
 */
public class ManagedSystemConfigException extends Exception
{
    static final long serialVersionUID = 1L;

    /**
     * The cause form keeps the underlying read or parse failure for the caller.
     */
    public ManagedSystemConfigException(String message)
    {
        super(message);
    }

    public ManagedSystemConfigException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
