// Stand-in for the console host: the console's host and domain name.
package com.ibm.hwmca.base.settings.network;

public class NetworkInfo {

    private String computerName;
    private String domainName;

    public NetworkInfo(String computerName, String domainName) {
        this.computerName = computerName;
        this.domainName = domainName;
    }

    public String getComputerName() {
        return computerName;
    }

    public String getDomainName() {
        return domainName;
    }
}
