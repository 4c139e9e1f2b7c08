package com.ibm.sfp.p.service;

/**
 * Thrown when an interface to a service processor, power controller or hypervisor cannot be created.
 */
public class ServiceInterfaceCreationException extends Exception {

    /**
     * Extends Exception, not ServiceException, so it carries no recovery action and callers must
     * catch or declare it.
     */
    private static final long serialVersionUID = 1L;

    public ServiceInterfaceCreationException() {
        super();
    }

    public ServiceInterfaceCreationException(String message) {
        super(message);
    }

    public ServiceInterfaceCreationException(Throwable cause) {
        super(cause);
    }

    public ServiceInterfaceCreationException(String message, Throwable cause) {
        super(message, cause);
    }
}
