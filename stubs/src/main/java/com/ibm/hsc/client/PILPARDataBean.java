// Stand-in for the console host: a partition of a managed system.
package com.ibm.hsc.client;

import java.util.HashMap;
import java.util.Map;
import org.snia.wbem.cim.UnsignedInt16;
import org.snia.wbem.cim.UnsignedInt8;

public class PILPARDataBean {
    private final Map properties = new HashMap();
    private UnsignedInt8 mDefinitionState;
    private String mInternalName;
    private UnsignedInt16 mLparID;
    private String mOSVersion;
    private UnsignedInt8 mOsType;
    private String mStateString;
    private String mTcpIpInfo;
    private String mUserDefinedName;
    private boolean mRPA;
    private boolean mRunning;
    private boolean mStatePowerOff;
    private boolean mStatePowerOn;
    private boolean mStatePowerOnFirmware;

    public PILPARDataBean() {
    }

    public UnsignedInt8 getDefinitionState() {
        return mDefinitionState;
    }

    public void setDefinitionState(UnsignedInt8 value) {
        mDefinitionState = value;
    }

    public String getInternalName() {
        return mInternalName;
    }

    public void setInternalName(String value) {
        mInternalName = value;
    }

    public UnsignedInt16 getLparID() {
        return mLparID;
    }

    public void setLparID(UnsignedInt16 value) {
        mLparID = value;
    }

    public String getOSVersion() {
        return mOSVersion;
    }

    public void setOSVersion(String value) {
        mOSVersion = value;
    }

    public UnsignedInt8 getOsType() {
        return mOsType;
    }

    public void setOsType(UnsignedInt8 value) {
        mOsType = value;
    }

    public String getStateString() {
        return mStateString;
    }

    public void setStateString(String value) {
        mStateString = value;
    }

    public String getTcpIpInfo() {
        return mTcpIpInfo;
    }

    public void setTcpIpInfo(String value) {
        mTcpIpInfo = value;
    }

    public String getUserDefinedName() {
        return mUserDefinedName;
    }

    public void setUserDefinedName(String value) {
        mUserDefinedName = value;
    }

    public boolean isRPA() {
        return mRPA;
    }

    public void setRPA(boolean value) {
        mRPA = value;
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void setRunning(boolean value) {
        mRunning = value;
    }

    public boolean isStatePowerOff() {
        return mStatePowerOff;
    }

    public void setStatePowerOff(boolean value) {
        mStatePowerOff = value;
    }

    public boolean isStatePowerOn() {
        return mStatePowerOn;
    }

    public void setStatePowerOn(boolean value) {
        mStatePowerOn = value;
    }

    public boolean isStatePowerOnFirmware() {
        return mStatePowerOnFirmware;
    }

    public void setStatePowerOnFirmware(boolean value) {
        mStatePowerOnFirmware = value;
    }

    /** The text of a partition operating-system type. */
    public static String getLparTypeString(UnsignedInt8 type) {
        int t = type == null ? -1 : type.intValue();
        return t == 0 ? "aixlinux" : t == 1 ? "os400" : t == 2 ? "vioserver" : "unknown";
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
