package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.PETrace;

import java.io.File;

/**
 * Makes the trace of a command-line tool run: a trace file named after the command under
 * data/service/trace in the console home.
 */
public final class HwsCmdLineRequestTraceObjectFactory {

    /**
     * The limits passed to PETrace are 1,048,576 bytes (1 MiB) per file and two files.
     */
    static final int MAX_TRACE_FILE_SIZE = 1024 * 1024;
    static final int MAX_TRACE_FILES = 2;

    private HwsCmdLineRequestTraceObjectFactory() {
    }

    /**
     * @param inOwner       the tool class
     * @param inCommandName the command run, which names the trace file
     * @param inEchoToStdout whether trace lines are also printed
     */
    public static PETrace createTraceLog(Class inOwner, String inCommandName, boolean inEchoToStdout) {
        // The system property takes precedence over the environment variable.
        String home = System.getProperty("CONSOLE_PATH");
        if (home == null) {
            home = System.getenv("CONSOLE_PATH");
        }
        String path = null;
        // When neither is set, the path stays null and is passed to PETrace as it is.
        if (home != null) {
            File dir = new File(home, "data" + File.separator + "service" + File.separator + "trace");
            dir.mkdirs();
            // For example, owner class Foo and command bar give the file name Foo.bar.trc.
            path = new File(dir, inOwner.getSimpleName() + "." + inCommandName + ".trc").getPath();
        }
        return new PETrace(inOwner, path, MAX_TRACE_FILE_SIZE, MAX_TRACE_FILES, inEchoToStdout);
    }
}
