package com.ibm.sfp.p.service.managedsystem;

/**
 * A service-processor interface of the console (the hypervisor interface, for example) could not
 * be set up or a command through it failed.
 */
public class PIFspCommandException extends Exception {

    /**
     * It extends Exception directly, not ServiceableElementException, so element-step catch blocks
     * do not catch it.
     */
    private static final long serialVersionUID = 1L;

    public PIFspCommandException(String message) {
        super(message);
    }

    public PIFspCommandException(Throwable cause) {
        super(cause);
    }

    public PIFspCommandException(String message, Throwable cause) {
        super(message, cause);
    }
}
