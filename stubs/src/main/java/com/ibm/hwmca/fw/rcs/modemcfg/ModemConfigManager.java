// Stand-in for the console host: hands out and keeps the console's modem settings.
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

    public void setModemConfig(ModemConfigData data) {
        RcsSettings.save("modem.properties", data.properties());
    }
}
