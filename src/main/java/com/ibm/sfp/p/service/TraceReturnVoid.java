package com.ibm.sfp.p.service;

/**
 * Marker passed as the "return value" of a traced method that returns nothing
 * (or of a method-entry record), so that no return value is written.
 */
public final class TraceReturnVoid {

    /**
     * The only instance, since the constructor is private, so it can be compared by identity.
     */
    public static final TraceReturnVoid INSTANCE = new TraceReturnVoid();

    private TraceReturnVoid() {
    }

    public String toString() {
        // This text is what a trace shows in place of a return value.
        return "void";
    }
}
