package com.ibm.sfp.p.service.managedsystem;

import com.ibm.sfp.p.service.ServiceException;

/**
 * Failure of an operation on a serviceable element (a FRU or enclosure under repair).
 */
public class ServiceableElementException extends ServiceException {

    private static final long serialVersionUID = 1L;

    /**
     * VerifyException and ServiceableElementMaintenanceException extend this, so catching this
     * class also catches them.
     */
    public ServiceableElementException() {
        super();
    }

    public ServiceableElementException(String message) {
        super(message);
    }

    public ServiceableElementException(Throwable cause) {
        super(cause);
    }

    public ServiceableElementException(String message, Throwable cause) {
        super(message, cause);
    }
}
