// Stand-in for the console host: trace of the console's programming interface (mask APITRACE).
package com.ibm.hsc.api.common;

import java.io.PrintWriter;

import com.ibm.hsc.common.util.Trace;

public class ApiTrace {
    private static final PrintWriter OUT = new PrintWriter(System.err, true);

    public static void TRC(String text) {
        Trace.trace("APITRACE", text);
    }

    public static PrintWriter getOutWriter() {
        return OUT;
    }
}
