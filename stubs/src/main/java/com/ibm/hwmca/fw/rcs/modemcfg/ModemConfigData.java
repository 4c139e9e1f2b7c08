// Stand-in for the console host: the settings of the console's modem (from <console home>/rcs/modem.properties).
package com.ibm.hwmca.fw.rcs.modemcfg;

import java.io.Serializable;
import java.util.Properties;

public class ModemConfigData implements Serializable {
    private final Properties settings;

    ModemConfigData(Properties settings) {
        this.settings = settings;
    }

    String get(String key) {
        return settings.getProperty(key, "");
    }

    void set(String key, String value) {
        settings.setProperty(key, value == null ? "" : value.trim());
    }

    Properties properties() {
        return settings;
    }

    public String toString() {
        return "modem " + settings;
    }
}
