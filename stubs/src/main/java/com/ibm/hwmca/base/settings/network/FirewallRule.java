// Stand-in for the console host: one opening of the console firewall (protocol and port).
package com.ibm.hwmca.base.settings.network;

public class FirewallRule {

    private String protocol;
    private String port;

    public FirewallRule(String protocol, String port) {
        this.protocol = protocol;
        this.port = port;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getPort() {
        return port;
    }

    public String toString() {
        return protocol + ":" + port;
    }
}
