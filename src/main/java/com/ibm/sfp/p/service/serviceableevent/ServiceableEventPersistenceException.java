package com.ibm.sfp.p.service.serviceableevent;

/**
 * The serviceable event persistence could not store, remove or load an event.
 */
public class ServiceableEventPersistenceException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ServiceableEventPersistenceException(String message)
    {
        super(message);
    }

    /**
     * The cause's toString() becomes this exception's message, so logging the message alone still
     * names the failure.
     */
    public ServiceableEventPersistenceException(Throwable cause)
    {
        super(cause);
    }
}
