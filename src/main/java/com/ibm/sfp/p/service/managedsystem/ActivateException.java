/*
 * A ServiceableElementException subtype whose four constructors each forward their arguments
 * unchanged to the matching superclass constructor.
 */
package com.ibm.sfp.p.service.managedsystem;

/**
 * Activating a serviceable element (power on, return to use) failed.
 */
public class ActivateException extends ServiceableElementException {

    private static final long serialVersionUID = 1L;

    public ActivateException() {
        super();
    }

    public ActivateException(String message) {
        super(message);
    }

    /**
     * Passes the underlying failure up as the cause.
     */
    public ActivateException(Throwable cause) {
        super(cause);
    }

    public ActivateException(String message, Throwable cause) {
        super(message, cause);
    }
}
