// Stand-in for the console host: the credentials of a system for the support service (machine id and password).
package com.ibm.hwmca.fw.rcs.sas;

import java.io.Serializable;

public class SysInfo implements Serializable {
    private final String machineId;
    private final String password;

    public SysInfo(String machineId, String password) {
        this.machineId = machineId;
        this.password = password;
    }

    public String getMachineId() {
        return machineId;
    }

    public String getPassword() {
        return password;
    }
}
