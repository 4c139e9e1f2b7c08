// Stand-in for the console host: the IP address page of one LAN interface. It holds the
// interface being edited and the page's values (DHCP client choice, address, mask, media speed)
// and checks addresses; the console's platform-specific page extends it. The details frame's
// OK and Cancel buttons, pressed on the page in the text runner, reach it as a parental action.
package com.ibm.hwmca.base.settings.network;

import com.ibm.hwmca.base.settings.network.config.NetworkInterfaceConfig;
import com.ibm.hwmca.base.settings.network.config.NetworkSettingsConfig;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.ui.framework.ValueDescriptor;
import java.util.List;

public class IPAddressBean extends PanelBean {

    private static final long serialVersionUID = 1L;

    /** Media speed choices Value1..Value6: autodetect, 10 half, 10 full, 100 half, 100 full, 1000 full. */
    private static final int[] SPEEDS = {0, 10, 11, 100, 101, 1001};

    protected transient NetworkInterfaceInformation _netif;
    protected Integer _netifIndex;
    protected transient NetworkSettingsConfig netSetConfig;
    protected transient NetworkInterfaceConfig netIfConfig;
    protected transient List visibleIfs;
    protected String[] m_sDHCPClientSelection;
    protected ValueDescriptor[] m_cdMediaSpeed;
    protected String[] m_sMediaSpeed = new String[] {"Value1"};
    protected String platform;

    protected String m_sIPAddr = "";
    protected String m_sMask = "";
    protected String m_sMacAddr = "";
    private boolean configured;
    private boolean allowValidityChecking = true;
    private boolean cancelInProgress;

    /** The details frame's OK and Cancel buttons reach the page as a parental action. */
    public void panelAction(com.ibm.ui.framework.TaskActionEvent event) {
        String b = event.getElementName();
        if (b != null && (b.endsWith("detailsOkButton") || b.endsWith("detailsCancelButton"))) {
            parentalAction(event, this);
        }
    }

    public void setNetworkInterface(NetworkInterfaceInformation netif, Integer netifIndex, NetworkSettingsConfig cfg,
                                    List ifs) {
        _netif = netif;
        _netifIndex = netifIndex;
        netSetConfig = cfg;
        visibleIfs = ifs;
        netIfConfig = cfg == null || netif == null ? null : cfg.getInterfaceConfig(netif.getIfname());
        if (netif != null) {
            m_sIPAddr = netif.getIpAddr();
            m_sMask = netif.getNetMask();
            m_sMacAddr = netif.getMacAddress();
            configured = netif.isConfigured();
            m_sDHCPClientSelection = new String[] {getMountPrefix() + (netif.isDhcpClient() ? "DHCPBUTTON" : "MANUALBUTTON")};
            m_sMediaSpeed = new String[] {"Value" + (speedIndex(netif.getMediaSpeed()) + 1)};
        }
    }

    private static int speedIndex(int speed) {
        for (int i = 0; i < SPEEDS.length; i++) {
            if (SPEEDS[i] == speed) {
                return i;
            }
        }
        return 0;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public NetworkInterfaceInformation get_netif() {
        return _netif;
    }

    public void set_netif(NetworkInterfaceInformation netif) {
        _netif = netif;
    }

    public Integer get_netifIndex() {
        return _netifIndex;
    }

    public String[] getDHCPClientSelection() {
        return m_sDHCPClientSelection;
    }

    public void setDHCPClientSelection(String[] selected) {
        m_sDHCPClientSelection = selected;
    }

    public String getIPAddr() {
        return m_sIPAddr;
    }

    public void setIPAddr(String ipAddr) {
        m_sIPAddr = ipAddr;
    }

    public String getMask() {
        return m_sMask;
    }

    public void setMask(String mask) {
        m_sMask = mask;
    }

    /** The interface's hardware address (shown, not changed). */
    public String getMacAddr() {
        return m_sMacAddr;
    }

    public String[] getMediaSpeed() {
        return m_sMediaSpeed;
    }

    public void setMediaSpeed(String[] selected) {
        m_sMediaSpeed = selected;
    }

    public ValueDescriptor[] getMediaSpeedList() {
        return m_cdMediaSpeed;
    }

    /** Speed code of a media speed choice ("ValueN"); toDisplay is kept for the caller's symmetry. */
    public int getCorrectedMediaSpeed(String[] selected, boolean toDisplay) {
        if (selected == null || selected.length == 0) {
            return SPEEDS[0];
        }
        String s = selected[0];
        int i = s.lastIndexOf("Value");
        try {
            int n = Integer.parseInt(s.substring(i + 5)) - 1;
            return n >= 0 && n < SPEEDS.length ? SPEEDS[n] : SPEEDS[0];
        } catch (RuntimeException e) {
            return SPEEDS[0];
        }
    }

    public boolean getConfigured() {
        return configured;
    }

    public void setConfigured(boolean configured) {
        this.configured = configured;
    }

    public void setAllowValidityChecking(boolean allow) {
        allowValidityChecking = allow;
    }

    public boolean getAllowValidityChecking() {
        return allowValidityChecking;
    }

    public boolean getCancelInProgress() {
        return cancelInProgress;
    }

    public void setCancelInProgress(boolean cancel) {
        cancelInProgress = cancel;
    }

    /** A dotted IPv4 address with four parts of 0..255. */
    public boolean isValidIP(String s) {
        if (s == null) {
            return false;
        }
        String[] p = s.trim().split("\\.", -1);
        if (p.length != 4) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            try {
                int v = Integer.parseInt(p[i]);
                if (v < 0 || v > 255 || p[i].length() == 0) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }

    /** A valid address whose bits are ones followed by zeros. */
    public boolean isValidMask(String s) {
        if (!isValidIP(s)) {
            return false;
        }
        String[] p = s.trim().split("\\.");
        long m = 0;
        for (int i = 0; i < 4; i++) {
            m = (m << 8) | Integer.parseInt(p[i]);
        }
        long inv = ~m & 0xffffffffL;
        return (inv & (inv + 1)) == 0;
    }
}
