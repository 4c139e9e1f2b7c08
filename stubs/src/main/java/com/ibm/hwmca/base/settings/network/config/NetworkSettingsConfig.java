// Stand-in for the console host: the console's network configuration limits, from
// <console home>/settings/network-config.properties: "dhcp.ranges" = start-end-mask-consoleaddress
// entries separated by ';' (default 192.168.128.2-192.168.255.254-255.255.128.0-192.168.128.1),
// "<ifname>.interfaceType" and "<ifname>.addressType" (default 2 and 0).
package com.ibm.hwmca.base.settings.network.config;

import com.ibm.hwmca.base.settings.SettingsFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

public class NetworkSettingsConfig {

    private Properties values = SettingsFile.load("network-config");

    public DHCPServerRangeConfig[] getDHCPServerRangesArray() {
        String spec = values.getProperty("dhcp.ranges", "192.168.128.2-192.168.255.254-255.255.128.0-192.168.128.1");
        List l = new ArrayList();
        for (StringTokenizer st = new StringTokenizer(spec, ";"); st.hasMoreTokens();) {
            String[] p = st.nextToken().trim().split("-");
            if (p.length == 4) {
                l.add(new DHCPServerRangeConfig(p[0], p[1], p[2], p[3]));
            }
        }
        return (DHCPServerRangeConfig[]) l.toArray(new DHCPServerRangeConfig[l.size()]);
    }

    public NetworkInterfaceConfig getInterfaceConfig(String ifname) {
        return new NetworkInterfaceConfig(
                Integer.parseInt(values.getProperty(ifname + ".interfaceType", "2").trim()),
                Integer.parseInt(values.getProperty(ifname + ".addressType", "0").trim()));
    }
}
