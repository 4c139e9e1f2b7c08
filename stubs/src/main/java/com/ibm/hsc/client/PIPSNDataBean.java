// Stand-in for the console host: the result of validating the power network.
package com.ibm.hsc.client;

import java.util.HashMap;
import java.util.Map;
import org.snia.wbem.cim.UnsignedInt16;

public class PIPSNDataBean {
    private final Map properties = new HashMap();
    private int mNumOfValidateNDS;
    private UnsignedInt16 mStatus;

    public PIPSNDataBean() {
    }

    public int getNumOfValidateNDS() {
        return mNumOfValidateNDS;
    }

    public void setNumOfValidateNDS(int value) {
        mNumOfValidateNDS = value;
    }

    public UnsignedInt16 getStatus() {
        return mStatus;
    }

    public void setStatus(UnsignedInt16 value) {
        mStatus = value;
    }

    private final java.util.List switches = new java.util.ArrayList();

    public void addValidateNDS(BpcValidateNDSRecord record) {
        switches.add(record);
        mNumOfValidateNDS = switches.size();
    }

    public BpcValidateNDSRecord getValidateNDSForSwitch(int i) {
        return (BpcValidateNDSRecord) switches.get(i);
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
