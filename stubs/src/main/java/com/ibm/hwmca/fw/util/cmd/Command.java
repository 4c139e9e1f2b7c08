// Stand-in for the console host: runs a shell command for real and waits for it (a one-string
// command goes through "sh -c"). execAsRoot runs it as the current user: this process has no
// other rights to give. Commands the machine lacks may be provided as scripts under stubs/bin.
package com.ibm.hwmca.fw.util.cmd;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Command {
    public static CommandResult exec(String command) {
        return exec(new String[] { "sh", "-c", command });
    }

    public static CommandResult execAsRoot(String command) {
        return exec(command);
    }

    public static CommandResult exec(String[] command) {
        try {
            final Process p = Runtime.getRuntime().exec(command);
            p.getOutputStream().close();
            final ByteArrayOutputStream err = new ByteArrayOutputStream();
            Thread t = new Thread() {
                public void run() {
                    copy(p.getErrorStream(), err);
                }
            };
            t.start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(p.getInputStream(), out);
            int rc = p.waitFor();
            t.join();
            return new CommandResult(rc, out.toString(), err.toString());
        } catch (IOException e) {
            return new CommandResult(127, "", e.toString());
        } catch (InterruptedException e) {
            return new CommandResult(130, "", e.toString());
        }
    }

    private static void copy(InputStream in, ByteArrayOutputStream out) {
        byte[] buf = new byte[4096];
        int n;
        try {
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            // the process ended
        }
    }
}
