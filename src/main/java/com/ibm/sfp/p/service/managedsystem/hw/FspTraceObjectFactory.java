package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.PETrace;

/**
 * Makes the trace of a service processor command-line tool run: a trace file named after the
 * command under data/service/trace in the console home.
 */
public final class FspTraceObjectFactory {

    private FspTraceObjectFactory() {
    }

    public static PETrace createTraceLog(Class inOwner, String inCommandName, boolean inEchoToStdout) {
        // Delegates to the hardware server command-line factory, so both kinds of tool get their
        // trace the same way.
        return HwsCmdLineRequestTraceObjectFactory.createTraceLog(inOwner, inCommandName, inEchoToStdout);
    }
}
