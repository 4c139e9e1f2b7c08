// Stand-in for the console host: an I/O drawer and its buses.
package com.ibm.hsc.client;

import java.util.Vector;

public class PIIODrawerDataBean {
    private String drawerID;
    private Vector buses;

    public PIIODrawerDataBean() {
    }

    public String getDrawerID() {
        return drawerID;
    }

    public void setDrawerID(String drawerID) {
        this.drawerID = drawerID;
    }

    public Vector getBuses() {
        return buses;
    }

    public void setBuses(Vector buses) {
        this.buses = buses;
    }
}
