// Stand-in for the console host: marks a traced method that returns nothing.
package com.ibm.hsc.common.util;

public final class TraceUtilVoid {
    public static final TraceUtilVoid INSTANCE = new TraceUtilVoid();

    private TraceUtilVoid() {
    }

    public String toString() {
        return "void";
    }
}
