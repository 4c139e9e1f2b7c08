// Stand-in for the console host: the signed-on console user (-Dstandin.user, default hscroot).
package com.ibm.hsc.access.api;

import standin.Users;

public class AcaUtils {
    public static String getCurrentUserName() {
        return Users.getCurrentUser();
    }
}
