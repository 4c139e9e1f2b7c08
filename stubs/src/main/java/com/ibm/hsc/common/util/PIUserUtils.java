// Stand-in for the console host: the task roles of a console user (see standin.Users).
package com.ibm.hsc.common.util;

import standin.Users;

public class PIUserUtils {
    public static String[] getUserRoles(String user) {
        return new String[] { Users.getRole(user) };
    }
}
