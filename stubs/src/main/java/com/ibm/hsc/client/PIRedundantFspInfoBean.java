// Stand-in for the console host: the redundant service processor state of a system.
package com.ibm.hsc.client;

import java.util.HashMap;
import java.util.Map;

public class PIRedundantFspInfoBean {
    private final Map properties = new HashMap();
    private int mCodeLevelMatch;
    private int mEnablementPolicy;
    private String mEthernet0IpAddr;
    private String mEthernet1IpAddr;
    private int mFirmwareCapable;
    private PIFspConfigInfoBean mFspConfigData;
    private int mHardwareCapable;
    private int mReadiness;
    private int mReadinessReason;
    private int mRestricatedFuncPolicy;
    private int mSecFspState;
    private int mSecFspStatus;
    private boolean mReady;

    public PIRedundantFspInfoBean() {
    }

    public int getCodeLevelMatch() {
        return mCodeLevelMatch;
    }

    public void setCodeLevelMatch(int value) {
        mCodeLevelMatch = value;
    }

    public int getEnablementPolicy() {
        return mEnablementPolicy;
    }

    public void setEnablementPolicy(int value) {
        mEnablementPolicy = value;
    }

    public String getEthernet0IpAddr() {
        return mEthernet0IpAddr;
    }

    public void setEthernet0IpAddr(String value) {
        mEthernet0IpAddr = value;
    }

    public String getEthernet1IpAddr() {
        return mEthernet1IpAddr;
    }

    public void setEthernet1IpAddr(String value) {
        mEthernet1IpAddr = value;
    }

    public int getFirmwareCapable() {
        return mFirmwareCapable;
    }

    public void setFirmwareCapable(int value) {
        mFirmwareCapable = value;
    }

    public PIFspConfigInfoBean getFspConfigData() {
        return mFspConfigData;
    }

    public void setFspConfigData(PIFspConfigInfoBean value) {
        mFspConfigData = value;
    }

    public int getHardwareCapable() {
        return mHardwareCapable;
    }

    public void setHardwareCapable(int value) {
        mHardwareCapable = value;
    }

    public int getReadiness() {
        return mReadiness;
    }

    public void setReadiness(int value) {
        mReadiness = value;
    }

    public int getReadinessReason() {
        return mReadinessReason;
    }

    public void setReadinessReason(int value) {
        mReadinessReason = value;
    }

    public int getRestricatedFuncPolicy() {
        return mRestricatedFuncPolicy;
    }

    public void setRestricatedFuncPolicy(int value) {
        mRestricatedFuncPolicy = value;
    }

    public int getSecFspState() {
        return mSecFspState;
    }

    public void setSecFspState(int value) {
        mSecFspState = value;
    }

    public int getSecFspStatus() {
        return mSecFspStatus;
    }

    public void setSecFspStatus(int value) {
        mSecFspStatus = value;
    }

    public boolean isReady() {
        return mReady;
    }

    public void setReady(boolean value) {
        mReady = value;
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
