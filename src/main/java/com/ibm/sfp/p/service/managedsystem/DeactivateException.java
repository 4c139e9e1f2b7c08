/*
 * A subclass of ServiceableElementException that adds no state: each of its four constructors
 * hands its message, cause or both to the superclass.
 */
package com.ibm.sfp.p.service.managedsystem;

/**
 * Deactivating a serviceable element (power off, remove from use) failed.
 */
public class DeactivateException extends ServiceableElementException {

    private static final long serialVersionUID = 1L;

    public DeactivateException() {
        super();
    }

    public DeactivateException(String message) {
        super(message);
    }

    public DeactivateException(Throwable cause) {
        super(cause);
    }

    /**
     * Keeps both a message and the wrapped failure.
     */
    public DeactivateException(String message, Throwable cause) {
        super(message, cause);
    }
}
