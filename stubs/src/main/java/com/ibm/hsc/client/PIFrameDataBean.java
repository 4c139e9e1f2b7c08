// Stand-in for the console host: the data of a managed frame as the console keeps it.
package com.ibm.hsc.client;

import java.util.HashMap;
import java.util.Map;
import org.snia.wbem.cim.UnsignedInt8;

public class PIFrameDataBean {
    private final Map properties = new HashMap();
    private UnsignedInt8 mFrameType;
    private UnsignedInt8 mState;
    private UnsignedInt8 mPlatformCurrIplSideA;
    private UnsignedInt8 mPlatformCurrIplSideB;
    private UnsignedInt8 mPlatformNextIplSideA;
    private UnsignedInt8 mPlatformNextIplSideB;
    private String mUserDefinedName;
    private String mTypeModel;
    private String mSerial;
    private boolean mSquadronsFrame;

    public PIFrameDataBean() {
    }

    public UnsignedInt8 getFrameType() {
        return mFrameType;
    }

    public void setFrameType(UnsignedInt8 value) {
        mFrameType = value;
    }

    public UnsignedInt8 getState() {
        return mState;
    }

    public void setState(UnsignedInt8 value) {
        mState = value;
    }

    public UnsignedInt8 getPlatformCurrIplSideA() {
        return mPlatformCurrIplSideA;
    }

    public void setPlatformCurrIplSideA(UnsignedInt8 value) {
        mPlatformCurrIplSideA = value;
    }

    public UnsignedInt8 getPlatformCurrIplSideB() {
        return mPlatformCurrIplSideB;
    }

    public void setPlatformCurrIplSideB(UnsignedInt8 value) {
        mPlatformCurrIplSideB = value;
    }

    public UnsignedInt8 getPlatformNextIplSideA() {
        return mPlatformNextIplSideA;
    }

    public void setPlatformNextIplSideA(UnsignedInt8 value) {
        mPlatformNextIplSideA = value;
    }

    public UnsignedInt8 getPlatformNextIplSideB() {
        return mPlatformNextIplSideB;
    }

    public void setPlatformNextIplSideB(UnsignedInt8 value) {
        mPlatformNextIplSideB = value;
    }

    public String getUserDefinedName() {
        return mUserDefinedName;
    }

    public void setUserDefinedName(String value) {
        mUserDefinedName = value;
    }

    public String getTypeModel() {
        return mTypeModel;
    }

    public void setTypeModel(String value) {
        mTypeModel = value;
    }

    public String getSerial() {
        return mSerial;
    }

    public void setSerial(String value) {
        mSerial = value;
    }

    public boolean isSquadronsFrame() {
        return mSquadronsFrame;
    }

    public void setSquadronsFrame(boolean value) {
        mSquadronsFrame = value;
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
