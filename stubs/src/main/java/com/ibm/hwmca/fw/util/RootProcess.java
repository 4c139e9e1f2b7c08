// Stand-in for the console host: starts a program (through "sh -c" for one string) and hands back
// the running process. It runs as the current user.
package com.ibm.hwmca.fw.util;

import java.io.IOException;

public class RootProcess {
    public static Process startProgram(String command) throws IOException {
        return Runtime.getRuntime().exec(new String[] { "sh", "-c", command });
    }

    public static Process startProgram(String[] command) throws IOException {
        return Runtime.getRuntime().exec(command);
    }
}
