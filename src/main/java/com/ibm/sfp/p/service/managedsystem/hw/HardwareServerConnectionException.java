package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * A socket connection to the hardware server could not be opened, reconnected, closed or used.
 */
public class HardwareServerConnectionException extends HardwareServerException {

    private static final long serialVersionUID = 1L;

    /**
     * A subclass of HardwareServerException, so callers catching that type also catch connection
     * failures.
     */
    public HardwareServerConnectionException(String inMessage) {
        super(inMessage);
    }

    public HardwareServerConnectionException(Throwable inCause) {
        super(inCause);
    }

    public HardwareServerConnectionException(String inMessage, Throwable inCause) {
        super(inMessage, inCause);
    }
}
