// Stand-in for the console host: a console connected to a managed system.
package com.ibm.hsc.client;

import java.util.HashMap;
import java.util.Map;
import org.snia.wbem.cim.UnsignedInt8;

public class PIHscInfoDataBean {
    private final Map properties = new HashMap();
    private String mHmcId;
    private boolean mThisHmcBool;
    private UnsignedInt8 mToolType;

    public PIHscInfoDataBean() {
    }

    public String getHmcId() {
        return mHmcId;
    }

    public void setHmcId(String value) {
        mHmcId = value;
    }

    public boolean getThisHmcBool() {
        return mThisHmcBool;
    }

    public void setThisHmcBool(boolean value) {
        mThisHmcBool = value;
    }

    public UnsignedInt8 getToolType() {
        return mToolType;
    }

    public void setToolType(UnsignedInt8 value) {
        mToolType = value;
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
