// Stand-in for the console host: the console's code level, read from hmcversion.properties in the
// console home (keys version, release, servicepack, buildlevel, baseversion, fixes as a comma list).
package com.ibm.hwmca.ui.bonsai.util.hmcversion;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;

public class HmcVersionInfo {
    private final Properties props = new Properties();

    private HmcVersionInfo() {
        File f = new File(System.getProperty("CONSOLE_PATH", "."), "hmcversion.properties");
        if (f.isFile()) {
            InputStream in = null;
            try {
                in = new FileInputStream(f);
                props.load(in);
            } catch (Exception e) {
                // unreadable file: the level stays empty
            } finally {
                try { if (in != null) in.close(); } catch (Exception e) { }
            }
        }
    }

    public static HmcVersionInfo getHmcVersionInfo() { return new HmcVersionInfo(); }

    public String getVersion() { return props.getProperty("version", ""); }
    public String getRelease() { return props.getProperty("release", ""); }
    public String getServicePack() { return props.getProperty("servicepack", ""); }
    public String getBuildLevel() { return props.getProperty("buildlevel", ""); }
    public String getBaseVersion() { return props.getProperty("baseversion", ""); }

    public String[] getFixes() {
        StringTokenizer st = new StringTokenizer(props.getProperty("fixes", ""), ",");
        String[] fixes = new String[st.countTokens()];
        for (int i = 0; i < fixes.length; i++) {
            fixes[i] = st.nextToken().trim();
        }
        return fixes;
    }
}
