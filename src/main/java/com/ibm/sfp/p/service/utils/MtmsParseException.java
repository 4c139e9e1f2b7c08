package com.ibm.sfp.p.service.utils;

/**
 * A machine type, model and serial number could not be parsed.
 */
public class MtmsParseException extends Exception {

    /**
     * Only the message and cause of Exception are carried; no extra state is kept.
     */
    private static final long serialVersionUID = 1L;

    public MtmsParseException() {
        super();
    }

    public MtmsParseException(String message) {
        super(message);
    }

    public MtmsParseException(Throwable cause) {
        super(cause);
    }

    public MtmsParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
