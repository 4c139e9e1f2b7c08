package com.ibm.sfp.p.service.extdata;

/**
 * The external data that a token names could not be shown.
 */
public class ExternalDataAccessException extends Exception {

    /**
     * Fixed serial version for serialized instances.
     */
    private static final long serialVersionUID = 1L;

    public ExternalDataAccessException(String message) {
        super(message);
    }

    public ExternalDataAccessException(Throwable cause) {
        super(cause);
    }
}
