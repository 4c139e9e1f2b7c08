// Stand-in for the console host: reads the remote-connection settings file <console home>/rcs/<name>.
package com.ibm.hwmca.fw.rcs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class RcsSettings {
    private RcsSettings() {
    }

    /** The settings of the file, empty when there is none. */
    public static Properties load(String name) {
        Properties p = new Properties();
        File f = new File(new File(System.getProperty("CONSOLE_PATH", "console"), "rcs"), name);
        if (f.isFile()) {
            InputStream in = null;
            try {
                in = new FileInputStream(f);
                p.load(in);
            } catch (IOException e) {
                System.err.println("cannot read " + f + ": " + e);
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        return p;
    }
}
