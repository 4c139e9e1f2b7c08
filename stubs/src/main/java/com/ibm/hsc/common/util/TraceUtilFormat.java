// Stand-in for the console host: the layout of a trace record (one line or one line per value).
package com.ibm.hsc.common.util;

public final class TraceUtilFormat {
    public static final TraceUtilFormat SINGLE_LINE = new TraceUtilFormat(", ");
    public static final TraceUtilFormat MULTI_LINE = new TraceUtilFormat("\n    ");

    final String separator;

    private TraceUtilFormat(String separator) {
        this.separator = separator;
    }
}
