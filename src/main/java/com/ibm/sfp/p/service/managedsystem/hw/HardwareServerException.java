package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * A failure talking to the console's hardware server: no connection, a bad packet, or a request
 * the hardware server refused.
 */
public class HardwareServerException extends Exception {

    /**
     * A checked exception, so every hardware server call must declare or handle it; the connection
     * and parse exceptions extend it.
     */
    private static final long serialVersionUID = 1L;

    public HardwareServerException(String inMessage) {
        super(inMessage);
    }

    public HardwareServerException(Throwable inCause) {
        super(inCause);
    }

    public HardwareServerException(String inMessage, Throwable inCause) {
        super(inMessage, inCause);
    }
}
