package com.ibm.sfp.p.service.statetransition;

/**
 * Thrown when a value is set on a state-transition variable that may not be changed.
 */
public class UpdateNotAllowedException extends ValueException
{
    static final long serialVersionUID = 1L;

    /**
     * This is a subclass of ValueException, so a catch of ValueException also covers fixed
     * variables.
     */
    public UpdateNotAllowedException(String message)
    {
        super(message);
    }
}
