// Stand-in for the console host: provides the switch networks (none, or one holding the frames
// that -Dstandin.switchFrames names).
package com.ibm.hmc.cv.mom;

import java.util.LinkedHashSet;
import java.util.Set;

import com.ibm.hwmca.fw.managed.ClassId;

public class CvFederationSwitchesProvider {
    private static final CvFederationSwitchesProvider INSTANCE = new CvFederationSwitchesProvider();

    public static CvFederationSwitchesProvider getCvFederationSwitchesProvider() {
        return INSTANCE;
    }

    public Set getInventory(ClassId classId) {
        Set s = new LinkedHashSet();
        String names = System.getProperty("standin.switchFrames", "");
        if (names.length() > 0) {
            CvFederationSwitches sw = new CvFederationSwitches("switches");
            String[] n = names.split(",");
            for (int i = 0; i < n.length; i++) {
                CvProvidedObject f = CvManagedObjectManager.getManagedObjectManager().find(n[i].trim(), true);
                if (f instanceof CvFrame) {
                    sw.addFrame((CvFrame) f);
                }
            }
            s.add(sw);
        }
        return s;
    }
}
