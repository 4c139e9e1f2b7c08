// Stand-in for the console host: appends log lines to files under <console home>/logs/.
package com.ibm.hwmca.fw.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class LogFiles {
    private LogFiles() {
    }

    static synchronized void append(String name, Date when, String line) {
        File f = new File(new File(System.getProperty("CONSOLE_PATH", "console"), "logs"), name);
        f.getParentFile().mkdirs();
        FileWriter w = null;
        try {
            w = new FileWriter(f, true);
            w.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(when) + " " + line + "\n");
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
