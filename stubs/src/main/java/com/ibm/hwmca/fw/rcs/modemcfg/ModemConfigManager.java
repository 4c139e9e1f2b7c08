// Stand-in for the console host: hands out the console's modem settings.
package com.ibm.hwmca.fw.rcs.modemcfg;

import com.ibm.hwmca.fw.rcs.RcsSettings;

public class ModemConfigManager {
    private static ModemConfigManager instance;

    public static synchronized ModemConfigManager getModemConfigManager() {
        if (instance == null) {
            instance = new ModemConfigManager();
        }
        return instance;
    }

    public ModemConfigData getModemConfig() {
        return new ModemConfigData(RcsSettings.load("modem.properties"));
    }
}
