// Stand-in for the console host: one-time set-up of the console utilities for a caller kind.
package com.ibm.hsc.common.util;

public class PIHscUtil {
    private static int callerType = -1;

    public static synchronized void initHscUtil(int type) {
        if (callerType < 0) {
            callerType = type;
        }
    }

    public static synchronized int getCallerType() {
        return callerType;
    }
}
