// Stand-in for the console host: one LAN interface of the console and its settings.
package com.ibm.hwmca.base.settings.network;

import com.ibm.hwmca.base.settings.network.config.DHCPServerRangeConfig;
import java.io.Serializable;
import java.net.InetAddress;

public class NetworkInterfaceInformation implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Adapter types: 0 Ethernet, 1 unknown (not recognised), 2 loopback. */
    public static final int ADAPTER_ETHERNET = 0;
    public static final int ADAPTER_UNKNOWN = 1;
    public static final int ADAPTER_LOOPBACK = 2;

    private String ifname;
    private int adapterType;
    private String macAddress;
    private String ipAddr = "0.0.0.0";
    private String netMask = "255.255.255.0";
    private int mediaSpeed;
    private boolean configured;
    private boolean dhcpClient;
    private boolean dhcpServer;
    private boolean privateIf;
    private DHCPServerRangeConfig dhcpServerRangeConfig;

    public NetworkInterfaceInformation(String ifname, int adapterType, String macAddress) {
        this.ifname = ifname;
        this.adapterType = adapterType;
        this.macAddress = macAddress;
    }

    public String getIfname() { return ifname; }
    public int getAdapterType() { return adapterType; }
    public String getMacAddress() { return macAddress; }
    public String getIpAddr() { return ipAddr; }
    public String getNetMask() { return netMask; }
    public int getMediaSpeed() { return mediaSpeed; }
    public void setMediaSpeed(int speed) { mediaSpeed = speed; }
    public boolean isConfigured() { return configured; }
    public void setConfigured(boolean b) { configured = b; }
    public boolean isDhcpClient() { return dhcpClient; }
    public void setDhcpClient(boolean b) { dhcpClient = b; }
    public boolean isDhcpServer() { return dhcpServer; }
    public void setDhcpServer(boolean b) { dhcpServer = b; }
    public boolean isPrivateIf() { return privateIf; }
    public void setPrivateIf(boolean b) { privateIf = b; }
    public DHCPServerRangeConfig getDhcpServerRangeConfig() { return dhcpServerRangeConfig; }
    public void setDhcpServerRangeConfig(DHCPServerRangeConfig c) { dhcpServerRangeConfig = c; }

    public void setIpAddress(InetAddress a) {
        ipAddr = a.getHostAddress();
    }

    public void setNetworkMask(InetAddress a) {
        netMask = a.getHostAddress();
    }

    void setIpAddr(String a) { ipAddr = a; }
    void setNetMask(String m) { netMask = m; }

    public String toString() {
        return ifname + " " + macAddress + " " + ipAddr + "/" + netMask + (dhcpClient ? " dhcp" : "")
                + (privateIf ? " private" : " public") + (dhcpServer ? " dhcp-server " + dhcpServerRangeConfig : "");
    }
}
