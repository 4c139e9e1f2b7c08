package com.ibm.sfp.p.service.managedsystem;

/**
 * No managed system is known for a machine type, model and serial number.
 */
public class ManagedSystemResolutionException extends com.ibm.hwmca.fw.HException {

    private static final long serialVersionUID = 1L;

    /**
     * Thrown by ManagedSystemManager.getManagedSystem when no key, the default included, has an
     * entry.
     */
    public ManagedSystemResolutionException(String message) {
        super(message);
    }

    public ManagedSystemResolutionException(String message, Throwable cause) {
        super(message, cause);
    }

    public ManagedSystemResolutionException(Throwable cause) {
        super(cause);
    }
}
