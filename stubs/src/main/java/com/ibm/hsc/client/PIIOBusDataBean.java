// Stand-in for the console host: an I/O bus of a drawer.
package com.ibm.hsc.client;

import java.util.Vector;

public class PIIOBusDataBean {
    private String busID;
    private String busLocationCode;
    private Vector slots;

    public PIIOBusDataBean() {
    }

    public String getBusID() {
        return busID;
    }

    public void setBusID(String busID) {
        this.busID = busID;
    }

    public String getBusLocationCode() {
        return busLocationCode;
    }

    public void setBusLocationCode(String busLocationCode) {
        this.busLocationCode = busLocationCode;
    }

    public Vector getSlots() {
        return slots;
    }

    public void setSlots(Vector slots) {
        this.slots = slots;
    }
}
