// Stand-in for the console host: a switch record of a power-network validation.
package com.ibm.hsc.client;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import org.snia.wbem.cim.UnsignedInt32;

public class BpcValidateNDSRecord {
    private final Map properties = new HashMap();
    private Vector mPDISLists;
    private String mVLANSwitchLocLength;
    private UnsignedInt32 mVLANSwitchStatus;
    private UnsignedInt32 mVLANSwitchValPLID;

    public BpcValidateNDSRecord() {
    }

    public Vector getPDISLists() {
        return mPDISLists;
    }

    public void setPDISLists(Vector value) {
        mPDISLists = value;
    }

    public String getVLANSwitchLocLength() {
        return mVLANSwitchLocLength;
    }

    public void setVLANSwitchLocLength(String value) {
        mVLANSwitchLocLength = value;
    }

    public UnsignedInt32 getVLANSwitchStatus() {
        return mVLANSwitchStatus;
    }

    public void setVLANSwitchStatus(UnsignedInt32 value) {
        mVLANSwitchStatus = value;
    }

    public UnsignedInt32 getVLANSwitchValPLID() {
        return mVLANSwitchValPLID;
    }

    public void setVLANSwitchValPLID(UnsignedInt32 value) {
        mVLANSwitchValPLID = value;
    }

    /** A console property of the object by its attribute name. */
    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    public java.util.Set keys() {
        return properties.keySet();
    }
}
