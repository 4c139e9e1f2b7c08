package com.ibm.sfp.p.service.managedsystem.persist;

import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;

/**
 * Failure to load or keep the serviceable elements (FRUs) of a managed system.
 */
public class ServiceableElementPersistenceException extends ServiceableElementException {

    private static final long serialVersionUID = 1L;

    public ServiceableElementPersistenceException(String message) {
        super(message);
    }

    /**
     * Keeps the failure that stopped loading or keeping the elements as the cause.
     */
    public ServiceableElementPersistenceException(Throwable cause) {
        super(cause);
    }
}
