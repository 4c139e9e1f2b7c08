// Stand-in for the console host: trace output, silent unless -Dtrace.masks selects masks.
// -Dtrace.masks=all traces everything; otherwise a comma list of masks, where a trailing * matches
// a prefix (e.g. XSNMP*,XPAPXMLT). Lines go to standard error, or to the file -Dtrace.file names.
package com.ibm.hwmca.fw.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Trace {
    private static final String[] MASKS = parse(System.getProperty("trace.masks"));

    /** 0 when tracing is off; callers test it before building long trace lines. */
    public static int LEVEL = MASKS.length == 0 ? 0 : Integer.getInteger("trace.level", 2).intValue();

    private static PrintStream out;

    private static String[] parse(String prop) {
        if (prop == null || prop.trim().length() == 0) {
            return new String[0];
        }
        return prop.split("[,;\\s]+");
    }

    public static boolean isOn(String mask) {
        for (int i = 0; i < MASKS.length; i++) {
            String m = MASKS[i];
            if (m.length() == 0) {
                continue;
            }
            if (m.equalsIgnoreCase("all") || m.equals("*")) {
                return true;
            }
            if (mask == null) {
                continue;
            }
            if (m.endsWith("*") ? mask.startsWith(m.substring(0, m.length() - 1)) : mask.equals(m)) {
                return true;
            }
        }
        return false;
    }

    private static synchronized void write(String mask, String text, Throwable t) {
        if (out == null) {
            String file = System.getProperty("trace.file");
            out = System.err;
            if (file != null) {
                try {
                    out = new PrintStream(new FileOutputStream(file, true), true);
                } catch (IOException e) {
                    System.err.println("cannot open trace file " + file + ": " + e);
                }
            }
        }
        out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " ["
                + Thread.currentThread().getName() + "] " + mask + " " + text);
        if (t != null) {
            t.printStackTrace(out);
        }
    }

    public static void trace(String mask, String text) {
        if (isOn(mask)) {
            write(mask, text, null);
        }
    }

    public static void trace(String mask, Throwable t) {
        if (isOn(mask)) {
            write(mask, String.valueOf(t), t);
        }
    }

    public static void trace(String mask, Object o) {
        if (isOn(mask)) {
            write(mask, describe(o), null);
        }
    }

    public static void trace(String mask, byte[] data) {
        if (isOn(mask)) {
            StringBuffer sb = new StringBuffer();
            if (data != null) {
                for (int i = 0; i < data.length; i++) {
                    String h = Integer.toHexString(data[i] & 0xff);
                    sb.append(h.length() == 1 ? "0" + h : h);
                }
            }
            write(mask, data == null ? "null" : sb.toString(), null);
        }
    }

    public static void trace(String mask, String text, Throwable t) {
        if (isOn(mask)) {
            write(mask, text + " " + t, t);
        }
    }

    public static void trace(String mask, String text, Object o) {
        if (isOn(mask)) {
            write(mask, text + " " + describe(o), null);
        }
    }

    /** Traces a message that may be longer than one line, line by line. */
    public static void traceLongMessage(String mask, String text) {
        if (isOn(mask)) {
            String[] lines = String.valueOf(text).split("\n");
            for (int i = 0; i < lines.length; i++) {
                write(mask, lines[i], null);
            }
        }
    }

    private static String describe(Object o) {
        if (o instanceof Object[]) {
            return java.util.Arrays.asList((Object[]) o).toString();
        }
        return String.valueOf(o);
    }
}
