// Stand-in for the console host: trace that goes to standard output when its mask is on.
package com.ibm.hwmca.fw.util;

public class Trace2Stdout {
    public static void trace(String mask, String text, Throwable t) {
        if (Trace.isOn(mask)) {
            System.out.println(mask + " " + text + (t == null ? "" : " " + t));
            if (t != null) {
                t.printStackTrace(System.out);
            }
        }
    }
}
