// Stand-in for the console host: a server the console connects through (address, port, sign-on).
package com.ibm.hwmca.fw.rcs.conndata;

import java.io.Serializable;

public class ServerInfo implements Serializable {
    private final String description;
    private final String ipAddress;
    private final String port;
    private final boolean authenticate;
    private final String userId;
    private final String password;

    public ServerInfo(String description, String ipAddress, String port, boolean authenticate, String userId,
            String password) {
        this.description = description;
        this.ipAddress = ipAddress;
        this.port = port;
        this.authenticate = authenticate;
        this.userId = userId;
        this.password = password;
    }

    public String getDescription() {
        return description;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getPort() {
        return port;
    }

    public boolean isAuthenticate() {
        return authenticate;
    }

    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }
}
