package com.ibm.sfp.p.service.managedsystem;

/**
 * Setting or resetting the service lock of a serviceable element failed.
 */
public class LockingException extends ServiceableElementException {

    /**
     * Fixed at 1; AlreadyLockedException is a subclass, so lock failures can be caught here
     * together.
     */
    private static final long serialVersionUID = 1L;

    public LockingException() {
        super();
    }

    public LockingException(String message) {
        super(message);
    }

    public LockingException(Throwable cause) {
        super(cause);
    }

    public LockingException(String message, Throwable cause) {
        super(message, cause);
    }
}
