package com.ibm.sfp.p.service.managedsystem;

/**
 * The service lock of a serviceable element is already held by someone else.
 */
public class AlreadyLockedException extends LockingException {

    /**
     * Extends LockingException, so a catch of LockingException also takes this case; catch it
     * first to tell them apart.
     */
    private static final long serialVersionUID = 1L;

    public AlreadyLockedException() {
        super();
    }

    public AlreadyLockedException(String message) {
        super(message);
    }

    public AlreadyLockedException(Throwable cause) {
        super(cause);
    }

    public AlreadyLockedException(String message, Throwable cause) {
        super(message, cause);
    }
}
