// Stand-in for the console host: who logs a framework entry: log class id and component name.
package com.ibm.hwmca.fw.log;

public class FrameworkClassLogInfo extends ClassLogInfo {
    public FrameworkClassLogInfo(byte logClass, String component) {
        super(logClass, (byte) 0, component);
    }
}
