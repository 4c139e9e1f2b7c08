// Stand-in for the console host: the data of a managed system (CEC) as the console keeps it.
package com.ibm.hsc.client;

import com.ibm.hmc.common.sys.SysCapabilities;
import java.util.HashMap;
import java.util.Map;
import org.snia.wbem.cim.UnsignedInt8;

public class PICECDataBean {
    private final Map properties = new HashMap();
    private UnsignedInt8 mCecPrimaryOS;
    private UnsignedInt8 mCecState;
    private UnsignedInt8 mCurrCecState;
    private UnsignedInt8 mFspFailoverReady;
    private UnsignedInt8 mPlatformCurrIplSide;
    private UnsignedInt8 mPlatformNextIplSide;
    private UnsignedInt8 mPlatformNextHypervisorIplState;
    private UnsignedInt8 mPlatformNextIplSpeedOverride;
    private UnsignedInt8 mPlatformNextIplSpeed;
    private UnsignedInt8 mPlatformNextKeylockPos;
    private UnsignedInt8 mPlatformNextFspmOsIplMode;
    private UnsignedInt8 mPlatformNextFspmLparBootMode;
    private String mMmSerial;
    private String mMmTypeModel;
    private String mSerial;
    private String mTypeModel;
    private String mUserDefinedName;
    private String mTargetFSP;
    private boolean mEclipzSystem;
    private boolean mSquadronsSystem;
    private boolean mFspFailoverCapable;
    private boolean mFspFailoverEnabled;
    private SysCapabilities mFspCapabilities;

    public PICECDataBean() {
    }

    public UnsignedInt8 getCecPrimaryOS() {
        return mCecPrimaryOS;
    }

    public void setCecPrimaryOS(UnsignedInt8 value) {
        mCecPrimaryOS = value;
    }

    public UnsignedInt8 getCecState() {
        return mCecState;
    }

    public void setCecState(UnsignedInt8 value) {
        mCecState = value;
    }

    public UnsignedInt8 getCurrCecState() {
        return mCurrCecState;
    }

    public void setCurrCecState(UnsignedInt8 value) {
        mCurrCecState = value;
    }

    public UnsignedInt8 getFspFailoverReady() {
        return mFspFailoverReady;
    }

    public void setFspFailoverReady(UnsignedInt8 value) {
        mFspFailoverReady = value;
    }

    public UnsignedInt8 getPlatformCurrIplSide() {
        return mPlatformCurrIplSide;
    }

    public void setPlatformCurrIplSide(UnsignedInt8 value) {
        mPlatformCurrIplSide = value;
    }

    public UnsignedInt8 getPlatformNextIplSide() {
        return mPlatformNextIplSide;
    }

    public void setPlatformNextIplSide(UnsignedInt8 value) {
        mPlatformNextIplSide = value;
    }

    public UnsignedInt8 getPlatformNextHypervisorIplState() {
        return mPlatformNextHypervisorIplState;
    }

    public void setPlatformNextHypervisorIplState(UnsignedInt8 value) {
        mPlatformNextHypervisorIplState = value;
    }

    public UnsignedInt8 getPlatformNextIplSpeedOverride() {
        return mPlatformNextIplSpeedOverride;
    }

    public void setPlatformNextIplSpeedOverride(UnsignedInt8 value) {
        mPlatformNextIplSpeedOverride = value;
    }

    public UnsignedInt8 getPlatformNextIplSpeed() {
        return mPlatformNextIplSpeed;
    }

    public void setPlatformNextIplSpeed(UnsignedInt8 value) {
        mPlatformNextIplSpeed = value;
    }

    public UnsignedInt8 getPlatformNextKeylockPos() {
        return mPlatformNextKeylockPos;
    }

    public void setPlatformNextKeylockPos(UnsignedInt8 value) {
        mPlatformNextKeylockPos = value;
    }

    public UnsignedInt8 getPlatformNextFspmOsIplMode() {
        return mPlatformNextFspmOsIplMode;
    }

    public void setPlatformNextFspmOsIplMode(UnsignedInt8 value) {
        mPlatformNextFspmOsIplMode = value;
    }

    public UnsignedInt8 getPlatformNextFspmLparBootMode() {
        return mPlatformNextFspmLparBootMode;
    }

    public void setPlatformNextFspmLparBootMode(UnsignedInt8 value) {
        mPlatformNextFspmLparBootMode = value;
    }

    public String getMmSerial() {
        return mMmSerial;
    }

    public void setMmSerial(String value) {
        mMmSerial = value;
    }

    public String getMmTypeModel() {
        return mMmTypeModel;
    }

    public void setMmTypeModel(String value) {
        mMmTypeModel = value;
    }

    public String getSerial() {
        return mSerial;
    }

    public void setSerial(String value) {
        mSerial = value;
    }

    public String getTypeModel() {
        return mTypeModel;
    }

    public void setTypeModel(String value) {
        mTypeModel = value;
    }

    public String getUserDefinedName() {
        return mUserDefinedName;
    }

    public void setUserDefinedName(String value) {
        mUserDefinedName = value;
    }

    public String getTargetFSP() {
        return mTargetFSP;
    }

    public void setTargetFSP(String value) {
        mTargetFSP = value;
    }

    public boolean isEclipzSystem() {
        return mEclipzSystem;
    }

    public void setEclipzSystem(boolean value) {
        mEclipzSystem = value;
    }

    public boolean isSquadronsSystem() {
        return mSquadronsSystem;
    }

    public void setSquadronsSystem(boolean value) {
        mSquadronsSystem = value;
    }

    public boolean isFspFailoverCapable() {
        return mFspFailoverCapable;
    }

    public void setFspFailoverCapable(boolean value) {
        mFspFailoverCapable = value;
    }

    public boolean isFspFailoverEnabled() {
        return mFspFailoverEnabled;
    }

    public void setFspFailoverEnabled(boolean value) {
        mFspFailoverEnabled = value;
    }

    public SysCapabilities getFspCapabilities() {
        return mFspCapabilities;
    }

    public void setFspCapabilities(SysCapabilities value) {
        mFspCapabilities = value;
    }

    /** The HCA device data of a power domain (as the service processor answers it). */
    public PICmDataBean getHCADevice(String powerDomainLocation) {
        PICmDataBean b = new PICmDataBean();
        b.setProperty("LOCATION", powerDomainLocation);
        return b;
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
