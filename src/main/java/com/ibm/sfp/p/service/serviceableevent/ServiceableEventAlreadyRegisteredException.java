package com.ibm.sfp.p.service.serviceableevent;

/**
 * An event with the same unique key is already kept by the serviceable event manager.
 */
public class ServiceableEventAlreadyRegisteredException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * ServiceableEventManager.add throws it with the key in the message.
     */
    public ServiceableEventAlreadyRegisteredException(String message)
    {
        super(message);
    }

    public ServiceableEventAlreadyRegisteredException(Throwable cause)
    {
        super(cause);
    }
}
