// Stand-in for the console host: a pass-through system the console may call home through.
package com.ibm.hwmca.fw.rcs.conndata;

import java.io.Serializable;

public class PassthruInfo implements Serializable {
    private final String description;
    private final String ipAddress;

    public PassthruInfo(String description, String ipAddress) {
        this.description = description;
        this.ipAddress = ipAddress;
    }

    public String getDescription() {
        return description;
    }

    public String getIpAddress() {
        return ipAddress;
    }
}
