// Stand-in for the console host: deployment options per package, read from
// <console home>/deployment/<package name>.properties (absent file: every option has its default).
package com.ibm.hwmca.fw.deployment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Deployment {
    /** The options of one package. */
    public static class Preferences {
        private final Properties props;

        Preferences(Properties props) {
            this.props = props;
        }

        public String get(String key, String dflt) {
            return props.getProperty(key, dflt);
        }

        public boolean getBoolean(String key, boolean dflt) {
            String v = props.getProperty(key);
            return v == null ? dflt : Boolean.valueOf(v.trim()).booleanValue();
        }
    }

    public static Preferences getPreferencesForPackage(Class c) {
        String pkg = c.getName().lastIndexOf('.') < 0 ? "" : c.getName().substring(0, c.getName().lastIndexOf('.'));
        File f = new File(new File(System.getProperty("CONSOLE_PATH", "console"), "deployment"), pkg + ".properties");
        Properties p = new Properties();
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
        return new Preferences(p);
    }
}
