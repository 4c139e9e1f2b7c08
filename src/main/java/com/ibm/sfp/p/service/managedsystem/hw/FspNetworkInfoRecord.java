/*
 * A read-only view of one service processor interface's network settings: which interface it is,
 * how its address is set and whether it is the default, then its addresses, DNS servers and names.
 * The byte-coded fields come back as FspInterfaceNumber, FspIPAddressConfigurationType and
 * FspIPAddressDefaultConfigurationFlag constants.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * The network settings of one service processor interface, as the "config network interface"
 * command sends them.
 */
public interface FspNetworkInfoRecord extends TraceAware, Serializable {

    FspInterfaceNumber getNetworkInterfaceNumber();

    FspIPAddressConfigurationType getIPAddressConfigurationType();

    FspIPAddressDefaultConfigurationFlag getIPAddressDefaultConfigurationFlag();

    InetAddress getIPAddress();

    InetAddress getSubnetMask();

    InetAddress getGatewayAddress();

    InetAddress getBroadcastAddress();

    InetAddress getPrimaryDNSServerAddress();

    InetAddress getSecondaryDNSServerAddress();

    InetAddress getTertiaryDNSServerAddress();

    String getHostName();

    String getDomainName();
}
