package com.ibm.sfp.p.service.statetransition;

/**
 * Thrown by an effector (the action a state-transition rule fires) when its action fails.
 */
public class EffectorException extends Exception
{
    static final long serialVersionUID = 1L;

    public EffectorException(String message)
    {
        super(message);
    }

    public EffectorException(Throwable cause)
    {
        // The message is the cause's toString, or null when there is no cause.
        super(cause == null ? null : cause.toString(), cause);
    }
}
