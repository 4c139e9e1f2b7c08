package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * A command to a service processor failed: it could not be sent, timed out, or was answered
 * with an error.
 */
public class FspCommandException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * These mirror Exception's constructors; pass the cause when wrapping so the underlying
     * failure stays in the stack trace.
     */
    public FspCommandException() {
        super();
    }

    public FspCommandException(String message) {
        super(message);
    }

    public FspCommandException(Throwable cause) {
        super(cause);
    }

    public FspCommandException(String message, Throwable cause) {
        super(message, cause);
    }
}
