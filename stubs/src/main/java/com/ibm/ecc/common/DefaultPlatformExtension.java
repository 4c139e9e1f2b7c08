// Stand-in for the console host: the console's identity and the client's secure storage.
// The identity comes from <console home>/settings/console-identity.properties (manufacturer,
// machineType, model, serial); missing values are taken from the machine (DMI vendor, host name).
package com.ibm.ecc.common;

import com.ibm.hwmca.base.settings.SettingsFile;
import java.io.BufferedReader;
import java.io.FileReader;
import java.net.InetAddress;
import java.util.Properties;

public class DefaultPlatformExtension {

    private static final String STORE = "secure.properties";

    private static String dmi(String name) {
        try {
            BufferedReader r = new BufferedReader(new FileReader("/sys/class/dmi/id/" + name));
            try {
                String s = r.readLine();
                return s == null || s.trim().length() == 0 ? null : s.trim();
            } finally {
                r.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static String hostSerial() {
        String h;
        try {
            h = InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            h = "localhost";
        }
        String s = Integer.toHexString(h.hashCode() & 0xfffffff).toUpperCase();
        while (s.length() < 7) {
            s = "0" + s;
        }
        return s;
    }

    public SystemIdentity retrieveSystemIdentityInfo() throws ECCException {
        Properties p = SettingsFile.load("console-identity");
        String vendor = dmi("sys_vendor");
        String serial = dmi("product_serial");
        return new SystemIdentity(
                p.getProperty("manufacturer", vendor == null ? "unknown" : vendor),
                p.getProperty("machineType", "7042"),
                p.getProperty("model", "CR1"),
                p.getProperty("serial", serial == null ? hostSerial() : serial));
    }

    public String retrieveSecurely(String key) throws ECCException {
        String v = SecureStore.load(STORE).getProperty(key);
        if (v == null) {
            throw new ECCException("nothing stored under " + key);
        }
        return v;
    }

    public void storeSecurely(String key, String value) throws ECCException {
        Properties p = SecureStore.load(STORE);
        p.setProperty(key, value);
        SecureStore.save(STORE, p);
    }
}
