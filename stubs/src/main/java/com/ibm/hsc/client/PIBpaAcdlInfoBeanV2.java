// Stand-in for the console host: the automatic code download state of a power controller side (second form).
package com.ibm.hsc.client;

import java.util.HashMap;
import java.util.Map;
import org.snia.wbem.cim.UnsignedInt8;

public class PIBpaAcdlInfoBeanV2 {
    private final Map properties = new HashMap();
    private UnsignedInt8 mBpaSide;
    private PIFruCodeBeanV2 mFruListV2;
    private UnsignedInt8 mNoOfFruCompleted;
    private UnsignedInt8 mNoOfFruToLoad;
    private UnsignedInt8 mReturnCode;
    private UnsignedInt8 mSystemStatusMode;
    private UnsignedInt8 mSystemStatusProgress;

    public PIBpaAcdlInfoBeanV2() {
    }

    public UnsignedInt8 getBpaSide() {
        return mBpaSide;
    }

    public void setBpaSide(UnsignedInt8 value) {
        mBpaSide = value;
    }

    public PIFruCodeBeanV2 getFruListV2() {
        return mFruListV2;
    }

    public void setFruListV2(PIFruCodeBeanV2 value) {
        mFruListV2 = value;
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
