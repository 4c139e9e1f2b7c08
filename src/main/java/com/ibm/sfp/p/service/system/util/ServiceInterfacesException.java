package com.ibm.sfp.p.service.system.util;

/**
 * Thrown when no implementation of a service interface is configured for an object, or the one
 * configured cannot be made.
 */
public class ServiceInterfacesException extends Exception
{
    private static final long serialVersionUID = -5610293847561029383L;

    public ServiceInterfacesException(String message)
    {
        super(message);
    }

    /**
     * Carries the load or construction failure as the cause, including LinkageErrors from class
     * loading.
     */
    public ServiceInterfacesException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
