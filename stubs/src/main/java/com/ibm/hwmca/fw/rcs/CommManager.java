// Stand-in for the console host: the console's communications manager. Call-home servers found on
// the network are listed in <console home>/rcs/discovered.properties as server.N=host (none here
// unless listed).
package com.ibm.hwmca.fw.rcs;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class CommManager {
    private static CommManager instance;

    public static synchronized CommManager getCommManager() {
        if (instance == null) {
            instance = new CommManager();
        }
        return instance;
    }

    public List getDiscoveredCallHomeServers() {
        Properties p = RcsSettings.load("discovered.properties");
        List servers = new ArrayList();
        for (int i = 1; p.getProperty("server." + i) != null; i++) {
            servers.add(p.getProperty("server." + i));
        }
        return servers;
    }
}
