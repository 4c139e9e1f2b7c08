package com.ibm.sfp.p.service.utils;

import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.TraceReturnVoid;

import java.util.Map;

/**
 * The procedure trace ({@link PETrace}) with the console's trace-utility layout types, for code
 * written against that utility: records go to the console trace and to the trace file of the
 * procedure whose user data is given.
 */
public class PETraceUtil {

    /**
     * There is one shared instance with no state; every call goes straight to PETrace.
     */
    private static final PETraceUtil INSTANCE = new PETraceUtil();

    private PETraceUtil() {
    }

    public static PETraceUtil getTraceUtil() {
        return INSTANCE;
    }

    /** Traces one value: <code>prefix label=value</code>. */
    public void trace(Map userData, int level, String mask, String prefix, String label, TraceUtilFormat format,
                      Object value) {
        PETrace.trace(userData, level, mask, prefix, label, toFormat(format), value);
    }

    /** Traces an exception that is handled or thrown as <code>asClass</code>. */
    public void trace(Map userData, int level, String mask, String prefix, Throwable t, Class asClass) {
        // PETrace takes the user data last here, unlike the other calls.
        PETrace.trace(level, mask, prefix, t, asClass, userData);
    }

    /** Traces an exception. */
    public void trace(Map userData, Throwable t) {
        PETrace.petrace(userData, t);
    }

    /** Traces a method entry or exit with its return value (none for TraceUtilVoid). */
    public void traceMethod(Map userData, int level, String mask, String prefix, TraceUtilFormat format,
                            String className, String methodName, Object returnValue) {
        PETrace.traceMethod(userData, level, mask, prefix, toFormat(format), className, methodName,
            toReturn(returnValue));
    }

    /** Traces a method entry or exit with its parameters and return value. */
    public void traceMethod(Map userData, int level, String mask, String prefix, TraceUtilFormat format,
                            String className, String methodName, String[] paramNames, Object[] paramValues,
                            Object returnValue) {
        PETrace.traceMethod(userData, level, mask, prefix, toFormat(format), className, methodName, paramNames,
            paramValues, toReturn(returnValue));
    }

    /**
     * Every format other than MULTI_LINE, null included, is traced on a single line.
     */
    private static TraceFormat toFormat(TraceUtilFormat format) {
        return format == TraceUtilFormat.MULTI_LINE ? TraceFormat.MULTI_LINE : TraceFormat.SINGLE_LINE;
    }

    private static Object toReturn(Object returnValue) {
        // Only the void marker is replaced, so that PETrace prints no return value; null and every
        // other value pass as they are.
        return returnValue instanceof TraceUtilVoid ? TraceReturnVoid.INSTANCE : returnValue;
    }
}
