// Stand-in for the console host: who logs: log class and type ids and the component name.
package com.ibm.hwmca.fw.log;

import java.io.Serializable;

public class ClassLogInfo implements Serializable {
    private final byte logClass;
    private final byte logType;
    private final String component;

    public ClassLogInfo(byte logClass, byte logType, String component) {
        this.logClass = logClass;
        this.logType = logType;
        this.component = component;
    }

    public byte getLogClass() {
        return logClass;
    }

    public byte getLogType() {
        return logType;
    }

    public String getComponent() {
        return component;
    }

    public String toString() {
        return component + "(class 0x" + Integer.toHexString(logClass & 0xff) + ")";
    }
}
