// Stand-in for the console host: console trace. Prints nothing unless -Dstandin.trace names masks
// (comma separated, or * for all); -Dstandin.trace.level sets LEVEL (default 3 when masks are set).
package com.ibm.hsc.common.util;

public class Trace {
    private static final String MASKS = System.getProperty("standin.trace", "");

    public static final int LEVEL = Integer.getInteger("standin.trace.level", MASKS.length() > 0 ? 3 : 0).intValue();

    public static boolean isOn(String mask) {
        if (MASKS.length() == 0) {
            return false;
        }
        if (MASKS.equals("*")) {
            return true;
        }
        return mask != null && ("," + MASKS + ",").indexOf("," + mask + ",") >= 0;
    }

    public static void trace(String mask, String text) {
        if (isOn(mask)) {
            System.err.println("[" + mask + "] " + text);
        }
    }

    public static void trace(String mask, Throwable t) {
        if (isOn(mask)) {
            System.err.println("[" + mask + "] " + t);
            t.printStackTrace();
        }
    }

    public static void trace(String mask, String text, Throwable t) {
        if (isOn(mask)) {
            System.err.println("[" + mask + "] " + text + t);
            t.printStackTrace();
        }
    }
}
