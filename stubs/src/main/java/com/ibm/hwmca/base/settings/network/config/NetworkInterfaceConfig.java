// Stand-in for the console host: what the console allows for one interface: interface type (0 public only,
// 1 private only, 2 either) and address type (0 any, 1 DHCP client only, 2 static only).
package com.ibm.hwmca.base.settings.network.config;

public class NetworkInterfaceConfig {

    private int interfaceType;
    private int addressType;

    public NetworkInterfaceConfig(int interfaceType, int addressType) {
        this.interfaceType = interfaceType;
        this.addressType = addressType;
    }

    public int getInterfaceType() {
        return interfaceType;
    }

    public int getAddressType() {
        return addressType;
    }
}
