package com.ibm.sfp.p.service.statetransition;

/**
 * Failure of the rules support: a rules file that cannot be read, or a variable that cannot be
 * set.
 */
public class StateTransitionSupportException extends com.ibm.sfp.p.service.ServiceException {

    /**
     * Exceptions of this type are serializable, and this fixed value keeps their serial form
     * stable.
     */
    static final long serialVersionUID = 1L;

    public StateTransitionSupportException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure, such as a read error on a rules file, as the cause.
     */
    public StateTransitionSupportException(String message, Throwable cause) {
        super(message, cause);
    }
}
