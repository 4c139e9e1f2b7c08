// Stand-in for the console host: the firewall page of one LAN interface: the openings of that interface.
package com.ibm.hwmca.base.settings.network;

import com.ibm.hwmca.base.settings.network.config.NetworkSettingsConfig;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import java.util.List;

public class FirewallBean extends PanelBean {

    private static final long serialVersionUID = 1L;

    private transient NetworkInterfaceInformation netif;
    private Integer netifIndex;
    private transient NetworkSettingsConfig netConfig;

    public void setNetworkInterface(NetworkInterfaceInformation netif, Integer index) {
        this.netif = netif;
        this.netifIndex = index;
    }

    public void setNetConfig(NetworkSettingsConfig cfg) {
        netConfig = cfg;
    }

    public List getRules() {
        return FirewallAdmin.getFirewallAdmin().getNetAppFirewallRules(netif == null ? "" : netif.getIfname());
    }
}
