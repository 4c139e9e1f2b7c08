package com.ibm.sfp.p.service.statetransition;

/**
 * Thrown when a state-transition variable is given a value it does not accept. It is a failure
 * of the rules support, so callers may catch it as a StateTransitionSupportException.
 */
public class ValueException extends StateTransitionSupportException
{
    static final long serialVersionUID = 1L;

    /**
     * There is no cause constructor: this is raised by value checks, not by wrapped failures.
     */
    public ValueException(String message)
    {
        super(message);
    }
}
