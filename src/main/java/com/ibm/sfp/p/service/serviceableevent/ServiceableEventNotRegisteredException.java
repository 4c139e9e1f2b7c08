package com.ibm.sfp.p.service.serviceableevent;

/**
 * The serviceable event manager keeps no event with that unique key.
 */
public class ServiceableEventNotRegisteredException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ServiceableEventNotRegisteredException(String message)
    {
        super(message);
    }

    public ServiceableEventNotRegisteredException(Throwable cause)
    {
        super(cause);
    }
}
