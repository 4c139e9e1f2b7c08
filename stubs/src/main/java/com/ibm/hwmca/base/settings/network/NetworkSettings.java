// Stand-in for the console host: the console's network settings: names and LAN interfaces. The interfaces
// are the machine's own (java.net); their console settings are kept in
// <console home>/settings/network.properties ("<ifname>.ip", ".mask", ".dhcpClient", ".private",
// ".dhcpServer", ".range", ".mediaSpeed"), as are "computerName" and "domainName" (default: the
// machine's full host name split at its first dot; with no domain in it, the domain that
// /etc/resolv.conf names, else "localdomain", the name Linux gives a host without a DNS domain).
package com.ibm.hwmca.base.settings.network;

import com.ibm.hwmca.base.settings.SettingsFile;
import com.ibm.hwmca.base.settings.network.config.DHCPServerRangeConfig;
import com.ibm.hwmca.base.settings.network.config.NetworkSettingsConfig;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class NetworkSettings {

    private static NetworkSettings settings = new NetworkSettings();

    public static NetworkSettings getNetworkSettings() {
        return settings;
    }

    public NetworkInfo getNetworkInfo() {
        Properties p = SettingsFile.load("network");
        String host;
        try {
            host = InetAddress.getLocalHost().getCanonicalHostName();
            host = host.indexOf('.') > 0 && !Character.isDigit(host.charAt(0)) ? host : InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            host = "localhost";
        }
        int dot = host.indexOf('.');
        String name = dot > 0 ? host.substring(0, dot) : host;
        String domain = dot > 0 ? host.substring(dot + 1) : resolverDomain();
        return new NetworkInfo(p.getProperty("computerName", name), p.getProperty("domainName", domain));
    }

    /** The first domain that /etc/resolv.conf names (domain or search), else "localdomain". */
    private static String resolverDomain() {
        try {
            java.io.BufferedReader r = new java.io.BufferedReader(new java.io.FileReader("/etc/resolv.conf"));
            try {
                for (String line; (line = r.readLine()) != null;) {
                    String[] w = line.trim().split("\\s+");
                    if (w.length > 1 && (w[0].equals("domain") || w[0].equals("search"))) {
                        return w[1];
                    }
                }
            } finally {
                r.close();
            }
        } catch (Exception e) {
            // no resolver settings
        }
        return "localdomain";
    }

    private static String mask(int prefix) {
        long m = prefix == 0 ? 0 : (0xffffffffL << (32 - prefix)) & 0xffffffffL;
        return ((m >> 24) & 255) + "." + ((m >> 16) & 255) + "." + ((m >> 8) & 255) + "." + (m & 255);
    }

    public List getNetworkInterfaceInfo() {
        Properties p = SettingsFile.load("network");
        List out = new ArrayList();
        try {
            List ifs = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (Iterator i = ifs.iterator(); i.hasNext();) {
                NetworkInterface ni = (NetworkInterface) i.next();
                String name = ni.getName();
                byte[] hw = ni.getHardwareAddress();
                StringBuffer mac = new StringBuffer();
                for (int k = 0; hw != null && k < hw.length; k++) {
                    mac.append(k > 0 ? ":" : "").append(Integer.toHexString((hw[k] & 0xff) | 0x100).substring(1));
                }
                int type = ni.isLoopback() ? NetworkInterfaceInformation.ADAPTER_LOOPBACK
                        : (hw != null && hw.length == 6 ? NetworkInterfaceInformation.ADAPTER_ETHERNET
                                : NetworkInterfaceInformation.ADAPTER_UNKNOWN);
                NetworkInterfaceInformation nii = new NetworkInterfaceInformation(name, type, mac.toString());
                for (Iterator a = ni.getInterfaceAddresses().iterator(); a.hasNext();) {
                    InterfaceAddress ia = (InterfaceAddress) a.next();
                    if (ia.getAddress().getAddress().length == 4) {
                        nii.setIpAddr(ia.getAddress().getHostAddress());
                        nii.setNetMask(mask(ia.getNetworkPrefixLength()));
                        break;
                    }
                }
                String pre = name + ".";
                if (p.getProperty(pre + "ip") != null) {
                    nii.setIpAddr(p.getProperty(pre + "ip"));
                    nii.setNetMask(p.getProperty(pre + "mask", nii.getNetMask()));
                    nii.setConfigured(true);
                }
                nii.setDhcpClient(SettingsFile.getBoolean(p, pre + "dhcpClient", false));
                nii.setPrivateIf(SettingsFile.getBoolean(p, pre + "private", false));
                nii.setDhcpServer(SettingsFile.getBoolean(p, pre + "dhcpServer", false));
                nii.setMediaSpeed(Integer.parseInt(p.getProperty(pre + "mediaSpeed", "0").trim()));
                String range = p.getProperty(pre + "range");
                if (range != null) {
                    DHCPServerRangeConfig[] all = new NetworkSettingsConfig().getDHCPServerRangesArray();
                    for (int k = 0; k < all.length; k++) {
                        if (all[k].toString().equals(range)) {
                            nii.setDhcpServerRangeConfig(all[k]);
                        }
                    }
                }
                out.add(nii);
            }
        } catch (Exception e) {
            System.err.println("network settings: " + e);
        }
        return out;
    }

    /** Keeps the console settings of one interface. */
    public void save(NetworkInterfaceInformation nii) {
        Properties p = SettingsFile.load("network");
        String pre = nii.getIfname() + ".";
        p.setProperty(pre + "ip", nii.getIpAddr());
        p.setProperty(pre + "mask", nii.getNetMask());
        p.setProperty(pre + "dhcpClient", String.valueOf(nii.isDhcpClient()));
        p.setProperty(pre + "private", String.valueOf(nii.isPrivateIf()));
        p.setProperty(pre + "dhcpServer", String.valueOf(nii.isDhcpServer()));
        p.setProperty(pre + "mediaSpeed", String.valueOf(nii.getMediaSpeed()));
        if (nii.getDhcpServerRangeConfig() != null) {
            p.setProperty(pre + "range", nii.getDhcpServerRangeConfig().toString());
        } else {
            p.remove(pre + "range");
        }
        SettingsFile.save("network", p);
    }
}
