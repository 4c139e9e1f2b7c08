/*
 * Declared by both create methods of the maintenance factory; as a ServiceableElementException
 * subclass, it is caught wherever element failures are handled, and each constructor only forwards
 * message and cause to the parent.
 */
package com.ibm.sfp.p.service.managedsystem;

/**
 * Failure of a concurrent or non-concurrent maintenance step on a power domain.
 */
public class ServiceableElementMaintenanceException extends ServiceableElementException {

    private static final long serialVersionUID = 1L;

    public ServiceableElementMaintenanceException() {
        super();
    }

    public ServiceableElementMaintenanceException(String message) {
        super(message);
    }

    public ServiceableElementMaintenanceException(Throwable cause) {
        super(cause);
    }

    /**
     * Keeps the lower-level failure as the cause, so its stack trace stays attached.
     */
    public ServiceableElementMaintenanceException(String message, Throwable cause) {
        super(message, cause);
    }
}
