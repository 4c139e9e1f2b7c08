package com.ibm.sfp.p.service.managedsystem.hw.fsp;

/**
 * Thrown when the data of a service processor answer cannot be turned into its response object.
 */
public class FspCommandResponseDataParseException extends Exception {

    /**
     * Fixed serialization version. Change it only when the serialized form of this exception
     * changes incompatibly.
     */
    private static final long serialVersionUID = 1L;

    public FspCommandResponseDataParseException(String message) {
        super(message);
    }

    public FspCommandResponseDataParseException(String message, Throwable cause) {
        super(message, cause);
    }

    public FspCommandResponseDataParseException(Throwable cause) {
        super(cause);
    }
}
