package com.ibm.sfp.p.service.utils;

/**
 * The connection monitor of a managed system's service processors could not be made: the system
 * is unknown or its console client could not be reached.
 */
public class PIFspConnectionMonitorInstantiationException extends Exception {

    /**
     * The version is kept fixed so that serialized instances stay readable.
     */
    private static final long serialVersionUID = 1L;

    public PIFspConnectionMonitorInstantiationException(String message) {
        super(message);
    }

    /**
     * The client error that caused the failure is kept as the cause.
     */
    public PIFspConnectionMonitorInstantiationException(String message, Throwable cause) {
        super(message, cause);
    }
}
