package com.ibm.sfp.p.service.serviceableevent;

/**
 * No serviceable event persistence is set up for the event's class, or it could not be set up.
 */
public class ServiceableEventPersistenceNotInitializedException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ServiceableEventPersistenceNotInitializedException(String message)
    {
        super(message);
    }

    /**
     * The cause's toString() becomes the message, so the reason the persistence could not be set
     * up survives in logs.
     */
    public ServiceableEventPersistenceNotInitializedException(Throwable cause)
    {
        super(cause);
    }
}
