// Stand-in for the console host: a connection of the console.
package com.ibm.hsc.client;

import java.util.Vector;

public class PIConnectionDataBean {
    private Vector mTMS;
    private int resourceType;

    public PIConnectionDataBean() {
    }

    public Vector getMTMS() {
        return mTMS;
    }

    public void setMTMS(Vector mTMS) {
        this.mTMS = mTMS;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }
}
