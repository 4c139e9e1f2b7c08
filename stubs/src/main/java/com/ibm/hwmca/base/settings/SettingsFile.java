// Stand-in for the console host: settings kept as properties files under <console home>/settings.
package com.ibm.hwmca.base.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class SettingsFile {

    /** The console home: the folder the CONSOLE_PATH system property names. */
    public static File home() {
        String p = System.getProperty("CONSOLE_PATH");
        return new File(p != null && p.length() > 0 ? p : "console");
    }

    public static File file(String name) {
        return new File(new File(home(), "settings"), name + ".properties");
    }

    public static synchronized Properties load(String name) {
        Properties p = new Properties();
        File f = file(name);
        if (f.isFile()) {
            InputStream in = null;
            try {
                in = new FileInputStream(f);
                p.load(in);
            } catch (IOException e) {
                System.err.println("settings: cannot read " + f + ": " + e);
            } finally {
                if (in != null) {
                    try { in.close(); } catch (IOException e) { }
                }
            }
        }
        return p;
    }

    public static synchronized void save(String name, Properties p) {
        File f = file(name);
        f.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(f);
            p.store(out, name);
        } catch (IOException e) {
            System.err.println("settings: cannot write " + f + ": " + e);
        } finally {
            if (out != null) {
                try { out.close(); } catch (IOException e) { }
            }
        }
    }

    public static boolean getBoolean(Properties p, String key, boolean dflt) {
        String v = p.getProperty(key);
        return v == null ? dflt : Boolean.valueOf(v.trim()).booleanValue();
    }
}
