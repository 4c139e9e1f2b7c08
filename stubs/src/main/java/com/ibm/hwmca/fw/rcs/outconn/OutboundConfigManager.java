// Stand-in for the console host: hands out and keeps the console's outbound connection settings.
package com.ibm.hwmca.fw.rcs.outconn;

import com.ibm.hwmca.fw.rcs.RcsSettings;

public class OutboundConfigManager {
    private static OutboundConfigManager instance;

    public static synchronized OutboundConfigManager getOutboundConfigManager() {
        if (instance == null) {
            instance = new OutboundConfigManager();
        }
        return instance;
    }

    public OutboundConfigData getOutboundConfig() {
        return new OutboundConfigData(RcsSettings.load("outbound.properties"));
    }

    public void setOutboundConfig(OutboundConfigData data) {
        RcsSettings.save("outbound.properties", data.properties());
    }
}
