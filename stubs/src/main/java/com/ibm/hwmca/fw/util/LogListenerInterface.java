// Stand-in for the console host: told of each error entry logged for analysis.
package com.ibm.hwmca.fw.util;

public interface LogListenerInterface {
    void handle(byte logClass, byte logType, short user, long timestamp);

    void delayHandle(byte logClass, byte logType, short user, long timestamp, Object systemRef);
}
