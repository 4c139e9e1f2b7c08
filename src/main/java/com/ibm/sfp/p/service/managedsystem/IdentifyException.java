/*
 * Holds no fields of its own; the four constructors take nothing, a message, a cause, or a message
 * with a cause, and each forwards to ServiceableElementException.
 */
package com.ibm.sfp.p.service.managedsystem;

/**
 * Turning a serviceable element's identify indicator on or off failed.
 */
public class IdentifyException extends ServiceableElementException {

    private static final long serialVersionUID = 1L;

    public IdentifyException() {
        super();
    }

    /**
     * Use this form when there is no underlying exception to wrap.
     */
    public IdentifyException(String message) {
        super(message);
    }

    public IdentifyException(Throwable cause) {
        super(cause);
    }

    public IdentifyException(String message, Throwable cause) {
        super(message, cause);
    }
}
