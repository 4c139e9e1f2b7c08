package com.ibm.sfp.p.service.managedsystem.hw.bpc;

/**
 * A power controller interface object could not be made, because its virtual port could not be
 * read from the hardware server.
 */
public class BulkPowerControllerInstantiationException extends Exception {

    private static final long serialVersionUID = 1L;

    public BulkPowerControllerInstantiationException(String inMessage) {
        super(inMessage);
    }

    /**
     * Keeps the cause. Throwable(Throwable) makes the message cause.toString().
     */
    public BulkPowerControllerInstantiationException(Throwable inCause) {
        super(inCause);
    }
}
