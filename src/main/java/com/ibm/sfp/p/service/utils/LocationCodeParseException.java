/*
 * Checked exception raised when location code text cannot be parsed; like Exception, its four
 * constructors take no argument, a message, a cause, or a message and cause.
 */
package com.ibm.sfp.p.service.utils;

/**
 * A location code could not be parsed.
 */
public class LocationCodeParseException extends Exception {

    private static final long serialVersionUID = 1L;

    public LocationCodeParseException() {
        super();
    }

    public LocationCodeParseException(String message) {
        super(message);
    }

    public LocationCodeParseException(Throwable cause) {
        super(cause);
    }

    public LocationCodeParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
