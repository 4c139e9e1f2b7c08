// Stand-in for the console host: reads and writes the remote-connection settings file <console home>/rcs/<name>.
package com.ibm.hwmca.fw.rcs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class RcsSettings {
    private RcsSettings() {
    }

    private static File file(String name) {
        return new File(new File(System.getProperty("CONSOLE_PATH", "console"), "rcs"), name);
    }

    /** Keeps the settings in the file. */
    public static void save(String name, Properties p) {
        File f = file(name);
        f.getParentFile().mkdirs();
        try {
            java.io.OutputStream out = new java.io.FileOutputStream(f);
            try {
                p.store(out, null);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            System.err.println("cannot write " + f + ": " + e);
        }
    }

    /** The settings of the file, empty when there is none. */
    public static Properties load(String name) {
        Properties p = new Properties();
        File f = file(name);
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
