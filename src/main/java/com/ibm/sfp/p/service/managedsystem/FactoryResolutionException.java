package com.ibm.sfp.p.service.managedsystem;

/**
 * No factory of the given name is configured for a managed system, or it cannot be made.
 */
public class FactoryResolutionException extends com.ibm.hwmca.fw.HException {

    /**
     * Not a ServiceableElementException, so a catch of that type will not take a failed factory
     * lookup.
     */
    private static final long serialVersionUID = 1L;

    public FactoryResolutionException(String message) {
        super(message);
    }

    public FactoryResolutionException(String message, Throwable cause) {
        super(message, cause);
    }

    public FactoryResolutionException(Throwable cause) {
        super(cause);
    }
}
