package com.ibm.sfp.p.service.managedsystem.fru;

/**
 * The FRU list of a service procedure could not be changed as asked.
 */
public class FruListControllerException extends Exception {

    static final long serialVersionUID = 1L;

    /**
     * Carries only a message. There is no constructor for a cause.
     */
    public FruListControllerException(String message) {
        super(message);
    }
}
