// Stand-in for the console host: the client partitions of a virtual I/O server slot.
package com.ibm.hsc.client;

import java.util.Vector;

public class PIVIOClientLparList {
    private String slotLocCode;
    private String vIOSLparName;
    private Vector vioClientList;

    public PIVIOClientLparList() {
    }

    public String getSlotLocCode() {
        return slotLocCode;
    }

    public void setSlotLocCode(String slotLocCode) {
        this.slotLocCode = slotLocCode;
    }

    public String getVIOSLparName() {
        return vIOSLparName;
    }

    public void setVIOSLparName(String vIOSLparName) {
        this.vIOSLparName = vIOSLparName;
    }

    public Vector getVioClientList() {
        return vioClientList;
    }

    public void setVioClientList(Vector vioClientList) {
        this.vioClientList = vioClientList;
    }
}
