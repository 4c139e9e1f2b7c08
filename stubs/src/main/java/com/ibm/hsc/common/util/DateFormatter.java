// Stand-in for the console host: formats times for command output.
package com.ibm.hsc.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
    private static final DateFormatter DEFAULT = new DateFormatter("MM/dd/yyyy HH:mm:ss");

    private final String pattern;

    private DateFormatter(String pattern) {
        this.pattern = pattern;
    }

    public static DateFormatter getDefaultInstance() {
        return DEFAULT;
    }

    public String formatDateTime(Date time) {
        return time == null ? "" : formatDateTime(time.getTime());
    }

    public String formatDateTime(long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }
}
