// Stand-in for the console host: answers questions about the console's vital product data from its system identity.
package com.ibm.hwmca.base.vpdmgr;

import com.ibm.ecc.common.DefaultPlatformExtension;
import com.ibm.ecc.common.SystemIdentity;

public class VpdManager {

    private static VpdManager manager = new VpdManager();

    public static VpdManager getVpdManager() {
        return manager;
    }

    public VpdData callVpdManager(VpdData data) throws VpdManagerException {
        if (data.getRequest() != VpdRequestValue.CONFIG_REQUEST) {
            throw new VpdManagerException("unknown request " + data.getRequest());
        }
        try {
            SystemIdentity si = new DefaultPlatformExtension().retrieveSystemIdentityInfo();
            data.setVpdConfigurationExistData(
                    new VpdConfigurationData(si.getMachineType(), si.getModelNumber(), si.getSerialNumber()));
        } catch (Exception e) {
            throw new VpdManagerException(e.getMessage());
        }
        return data;
    }
}
