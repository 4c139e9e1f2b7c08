// Stand-in for the console host: the console's identity and the client's secure storage.
// The identity comes from <console home>/settings/console-identity.properties (manufacturer,
// machineType, model, serial); a missing manufacturer is the machine's (DMI vendor), a missing
// machine type, model or serial the console's (the fixture's console.mtms, as HMC gives).
package com.ibm.ecc.common;

import com.ibm.hwmca.base.settings.SettingsFile;
import java.io.BufferedReader;
import java.io.FileReader;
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

    public SystemIdentity retrieveSystemIdentityInfo() throws ECCException {
        Properties p = SettingsFile.load("console-identity");
        String vendor = dmi("sys_vendor");
        com.ibm.hwmca.fw.managed.HMC hmc = com.ibm.hwmca.fw.managed.HMC.getHMC();
        return new SystemIdentity(
                p.getProperty("manufacturer", vendor == null ? "unknown" : vendor),
                p.getProperty("machineType", hmc.getMachineType()),
                p.getProperty("model", hmc.getMachineModel()),
                p.getProperty("serial", hmc.getMachineSerial()));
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
