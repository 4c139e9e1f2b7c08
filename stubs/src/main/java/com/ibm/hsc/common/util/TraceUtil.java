// Stand-in for the console host: formatted method and value tracing on top of Trace (same masks).
package com.ibm.hsc.common.util;

import java.util.Map;

public class TraceUtil {
    private static final TraceUtil INSTANCE = new TraceUtil();

    public static TraceUtil getTraceUtil() {
        return INSTANCE;
    }

    private static String text(Object o) {
        if (o instanceof TraceUtilTraceable) {
            return String.valueOf(((TraceUtilTraceable) o).traceObjectAttributes());
        }
        if (o instanceof Object[]) {
            return java.util.Arrays.asList((Object[]) o).toString();
        }
        return String.valueOf(o);
    }

    private static void out(int level, String mask, String s) {
        if (level <= Trace.LEVEL) {
            Trace.trace(mask, s);
        }
    }

    /** "key=value" of each entry, after the prefix, separated by ", ". */
    public String buildTraceLineFromArray(String prefix, Map.Entry[] entries) {
        StringBuffer sb = new StringBuffer(prefix);
        for (int i = 0; i < entries.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(entries[i].getKey()).append('=').append(text(entries[i].getValue()));
        }
        return sb.toString();
    }

    public void trace(int level, String mask, String prefix, String name, TraceUtilFormat format, Object... values) {
        if (level > Trace.LEVEL || !Trace.isOn(mask)) {
            return;
        }
        StringBuffer sb = new StringBuffer(prefix);
        if (name != null) {
            sb.append(name).append(" = ");
        }
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(format.separator);
            }
            sb.append(text(values[i]));
        }
        out(level, mask, sb.toString());
    }

    public void trace(int level, String mask, String prefix, Throwable t, Class cls) {
        out(level, mask, prefix + cls.getName() + ": " + t);
    }

    public void traceMethod(int level, String mask, String prefix, TraceUtilFormat format, String cls, String method,
            Object result) {
        out(level, mask, prefix + cls + "." + method + "() " + text(result));
    }

    public void traceMethod(int level, String mask, String prefix, TraceUtilFormat format, String cls, String method,
            String[] names, Object[] values, Object result) {
        if (level > Trace.LEVEL || !Trace.isOn(mask)) {
            return;
        }
        StringBuffer sb = new StringBuffer(prefix).append(cls).append('.').append(method).append('(');
        for (int i = 0; names != null && i < names.length; i++) {
            if (i > 0) {
                sb.append(format.separator);
            }
            sb.append(names[i]).append('=').append(values != null && i < values.length ? text(values[i]) : "");
        }
        sb.append(") ").append(text(result));
        out(level, mask, sb.toString());
    }

    public void traceMethod(int level, String mask, String prefix, String cls, String method, Object result) {
        traceMethod(level, mask, prefix, TraceUtilFormat.SINGLE_LINE, cls, method, result);
    }

    public void traceMethod(int level, String mask, String prefix, String cls, String method, String[] names,
            Object[] values, Object result) {
        traceMethod(level, mask, prefix, TraceUtilFormat.SINGLE_LINE, cls, method, names, values, result);
    }
}
