// Stand-in for the console host: the automatic code download state of a power controller side.
package com.ibm.hsc.client;

import java.util.HashMap;
import java.util.Map;
import org.snia.wbem.cim.UnsignedInt8;

public class PIBpaAcdlInfoBean {
    private final Map properties = new HashMap();
    private UnsignedInt8 mBpaSide;
    private PIFruCodeBean mFruList;
    private UnsignedInt8 mNoOfFruCompleted;
    private UnsignedInt8 mNoOfFruToLoad;
    private UnsignedInt8 mReturnCode;
    private UnsignedInt8 mSystemStatusMode;
    private UnsignedInt8 mSystemStatusProgress;

    public PIBpaAcdlInfoBean() {
    }

    public UnsignedInt8 getBpaSide() {
        return mBpaSide;
    }

    public void setBpaSide(UnsignedInt8 value) {
        mBpaSide = value;
    }

    public PIFruCodeBean getFruList() {
        return mFruList;
    }

    public void setFruList(PIFruCodeBean value) {
        mFruList = value;
    }

    public UnsignedInt8 getNoOfFruCompleted() {
        return mNoOfFruCompleted;
    }

    public void setNoOfFruCompleted(UnsignedInt8 value) {
        mNoOfFruCompleted = value;
    }

    public UnsignedInt8 getNoOfFruToLoad() {
        return mNoOfFruToLoad;
    }

    public void setNoOfFruToLoad(UnsignedInt8 value) {
        mNoOfFruToLoad = value;
    }

    public UnsignedInt8 getReturnCode() {
        return mReturnCode;
    }

    public void setReturnCode(UnsignedInt8 value) {
        mReturnCode = value;
    }

    public UnsignedInt8 getSystemStatusMode() {
        return mSystemStatusMode;
    }

    public void setSystemStatusMode(UnsignedInt8 value) {
        mSystemStatusMode = value;
    }

    public UnsignedInt8 getSystemStatusProgress() {
        return mSystemStatusProgress;
    }

    public void setSystemStatusProgress(UnsignedInt8 value) {
        mSystemStatusProgress = value;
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
