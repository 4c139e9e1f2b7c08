// Stand-in for the console host: files under the console home (the folder -DCONSOLE_PATH names).
package com.ibm.hsc.common.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class ConsoleHome {
    private ConsoleHome() {
    }

    static File file(String name) {
        String home = System.getProperty("CONSOLE_PATH", "console");
        return new File(home, name);
    }

    /** Appends one time-stamped line to a log file under the console home. */
    static synchronized void append(String name, String line) {
        File f = file(name);
        f.getParentFile().mkdirs();
        FileWriter w = null;
        try {
            w = new FileWriter(f, true);
            w.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + line + "\n");
        } catch (IOException e) {
            System.err.println("cannot write " + f + ": " + e);
        } finally {
            if (w != null) {
                try {
                    w.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }
}
