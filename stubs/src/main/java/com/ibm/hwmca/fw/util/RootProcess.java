// Stand-in for the console host: starts a program (through "sh -c" for one string) and hands back
// the running process. It runs as the current user; the console's programs find the console home
// in the environment variable CONSOLE_PATH.
package com.ibm.hwmca.fw.util;

import java.io.IOException;

public class RootProcess {
    public static Process startProgram(String command) throws IOException {
        return start(new String[] { "sh", "-c", command });
    }

    public static Process startProgram(String[] command) throws IOException {
        return start(command);
    }

    private static Process start(String[] command) throws IOException {
        ProcessBuilder pb = new ProcessBuilder(command);
        pb.environment().put("CONSOLE_PATH", System.getProperty("CONSOLE_PATH", "console"));
        return pb.start();
    }
}
