// Stand-in for the console host: the console's network settings task. It lists the LAN
// interfaces (from NetworkSettings), keeps the one being edited and, when an IP address page
// posts its updated interface ("ipaddresspanel" with "dataupdates"), saves it in the settings.
// The interfaces table's details button (detailsButton, one row selected) posts the interface.
package com.ibm.hwmca.base.settings.network;

import com.ibm.hwmca.base.settings.network.config.NetworkSettingsConfig;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import java.util.List;

public class NetworkSettingsTasklet extends PanelTasklet {

    /** The panel listing the interfaces; its details button posts panel/action/data/data2. */
    public static class LanAdaptersBean extends PanelBean {

        private static final long serialVersionUID = 1L;

        private transient List interfaces;

        public LanAdaptersBean(List interfaces) {
            this.interfaces = interfaces;
        }

        public List getInterfaces() {
            return interfaces;
        }

        private int[] selection = new int[0];

        /** The interfaces table: name, MAC and IP address of each interface. */
        public int getInterfacesTableRowCount() {
            return interfaces == null ? 0 : interfaces.size();
        }

        public com.ibm.ui.framework.ItemDescriptor[] getInterfacesTableRowAt(int i) {
            NetworkInterfaceInformation n = (NetworkInterfaceInformation) interfaces.get(i);
            return new com.ibm.ui.framework.ItemDescriptor[] { new com.ibm.ui.framework.ItemDescriptor(n.getIfname(), n.getIfname()),
                new com.ibm.ui.framework.ItemDescriptor("mac", n.getMacAddress()),
                new com.ibm.ui.framework.ItemDescriptor("ip", String.valueOf(n.getIpAddr())) };
        }

        public void setInterfacesTableSelection(int[] rows) {
            selection = rows == null ? new int[0] : rows;
        }

        /** The details button posts the selected interface and its index. */
        public void panelAction(com.ibm.ui.framework.TaskActionEvent event) {
            if ("detailsButton".equals(event.getActionCommand()) && selection.length > 0) {
                PanelTaskletRequest r = new PanelTaskletRequest();
                r.setData("panel", "lanadapterspanel");
                r.setData("action", "detailsButton");
                r.setData("data", interfaces.get(selection[0]));
                r.setData("data2", new Integer(selection[0]));
                postTaskletRequest(r);
            }
        }
    }

    private NetworkInterfaceInformation laNetif;
    private Integer netifIndex;
    private NetworkSettingsConfig config;
    private List visibleIfs;
    private boolean processingPopup;
    private boolean panelUp;

    public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
        if (request.isInitialRequest()) {
            visibleIfs = NetworkSettings.getNetworkSettings().getNetworkInterfaceInfo();
            LanAdaptersBean bean = new LanAdaptersBean(visibleIfs);
            bean.setBeanName("LanAdaptersBean");
            response.openModalChild("com.ibm.hwmca.base.settings.network.res.NetworkRes", "LanAdaptersPanel", bean);
            return;
        }
        if (request.isDisposed() || request.isCanceled()) {
            response.terminate();
            return;
        }
        Object updated = request.getData("dataupdates");
        if ("ipaddresspanel".equals(request.getData("panel")) && updated instanceof NetworkInterfaceInformation) {
            NetworkSettings.getNetworkSettings().save((NetworkInterfaceInformation) updated);
            panelUp = false;
            response.dispose();
            return;
        }
        response.noAction();
    }

    public void setProcessingPopup(boolean b) {
        processingPopup = b;
    }

    public void setPanelUp(boolean b) {
        panelUp = b;
    }

    public NetworkInterfaceInformation getLaNetif() {
        return laNetif;
    }

    public void setLaNetif(NetworkInterfaceInformation netif) {
        laNetif = netif;
    }

    public Integer getNetifIndex() {
        return netifIndex;
    }

    public void setNetifIndex(Integer index) {
        netifIndex = index;
    }

    public NetworkSettingsConfig getNetworkSettingsConfig() {
        if (config == null) {
            config = new NetworkSettingsConfig();
        }
        return config;
    }

    public List getVisibleIfs() {
        if (visibleIfs == null) {
            visibleIfs = NetworkSettings.getNetworkSettings().getNetworkInterfaceInfo();
        }
        return visibleIfs;
    }
}
