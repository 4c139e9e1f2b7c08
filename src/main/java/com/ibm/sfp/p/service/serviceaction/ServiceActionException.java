/*
 * Exception thrown by service actions, their factories and the constructor that rebuilds an action
 * from saved data; each constructor hands its message and cause unchanged to ServiceException.
 */
package com.ibm.sfp.p.service.serviceaction;

import com.ibm.sfp.p.service.ServiceException;

/**
 * Failure while running a service action (repair, replace, install).
 */
public class ServiceActionException extends ServiceException {

    private static final long serialVersionUID = 1L;

    public ServiceActionException() {
        super();
    }

    public ServiceActionException(String message) {
        super(message);
    }

    public ServiceActionException(Throwable cause) {
        super(cause);
    }

    public ServiceActionException(String message, Throwable cause) {
        super(message, cause);
    }
}
