package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * A hardware server packet, or the command data inside it, could not be read.
 */
public class HardwareServerMessageParseException extends HardwareServerException {

    private static final long serialVersionUID = 1L;

    /**
     * A subclass of HardwareServerException, so handlers of that type also catch unreadable
     * packets.
     */
    public HardwareServerMessageParseException(String inMessage) {
        super(inMessage);
    }

    public HardwareServerMessageParseException(Throwable inCause) {
        super(inCause);
    }

    public HardwareServerMessageParseException(String inMessage, Throwable inCause) {
        super(inMessage, inCause);
    }
}
