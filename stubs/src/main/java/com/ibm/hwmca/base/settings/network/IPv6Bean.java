// Stand-in for the console host: the IPv6 page of one LAN interface (shows the interface; IPv6 is not configured here).
package com.ibm.hwmca.base.settings.network;

import com.ibm.hwmca.base.settings.network.config.NetworkSettingsConfig;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import java.util.List;

public class IPv6Bean extends PanelBean {

    private static final long serialVersionUID = 1L;

    private transient NetworkInterfaceInformation netif;
    private Integer netifIndex;

    public void setNetworkInterface(NetworkInterfaceInformation netif, Integer index, NetworkSettingsConfig cfg,
                                    List ifs) {
        this.netif = netif;
        this.netifIndex = index;
    }

    public String getInterfaceName() {
        return netif == null ? "" : netif.getIfname();
    }
}
