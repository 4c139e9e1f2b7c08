// Stand-in for the console host: the console's internal user and its credential key.
package com.ibm.hsc.common.util;

public class HscPasswordMgr {
    public static String getHscUser() {
        return System.getProperty("standin.internalUser", "hscpe");
    }

    public static String getCredentialKey(String user) {
        return Integer.toHexString(("standin:" + user).hashCode());
    }
}
