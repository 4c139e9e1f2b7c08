// Stand-in for the console host: a cage (enclosure) of a frame.
package com.ibm.hsc.client;

import java.util.HashMap;
import java.util.Map;

public class PICageInfoDataBean {
    private final Map properties = new HashMap();
    private String mCageMtms;
    private String mCageName;
    private String mCageNumber;
    private int mCageStatus;
    private int mCageType;
    private String mCageTypeString;
    private String mFrameLocCode;
    private String mLocCode;
    private String mOwnerMtms;

    public PICageInfoDataBean() {
    }

    public String getCageMtms() {
        return mCageMtms;
    }

    public void setCageMtms(String value) {
        mCageMtms = value;
    }

    public String getCageName() {
        return mCageName;
    }

    public void setCageName(String value) {
        mCageName = value;
    }

    public String getCageNumber() {
        return mCageNumber;
    }

    public void setCageNumber(String value) {
        mCageNumber = value;
    }

    public int getCageStatus() {
        return mCageStatus;
    }

    public void setCageStatus(int value) {
        mCageStatus = value;
    }

    public int getCageType() {
        return mCageType;
    }

    public void setCageType(int value) {
        mCageType = value;
    }

    public String getCageTypeString() {
        return mCageTypeString;
    }

    public void setCageTypeString(String value) {
        mCageTypeString = value;
    }

    public String getFrameLocCode() {
        return mFrameLocCode;
    }

    public void setFrameLocCode(String value) {
        mFrameLocCode = value;
    }

    public String getLocCode() {
        return mLocCode;
    }

    public void setLocCode(String value) {
        mLocCode = value;
    }

    public String getOwnerMtms() {
        return mOwnerMtms;
    }

    public void setOwnerMtms(String value) {
        mOwnerMtms = value;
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
