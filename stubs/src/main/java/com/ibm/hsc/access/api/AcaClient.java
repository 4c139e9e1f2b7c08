// Stand-in for the console host: the access-control client: a user's task roles and whether the
// user may do an action (see standin.Users). CheckAccess returns 0 when permitted, 1 when not.
package com.ibm.hsc.access.api;

import java.io.IOException;

import standin.Users;

public class AcaClient {
    public AcaClient() {
    }

    public int CheckAccess(String user, String permissionType, String objectType, String action) {
        return Users.isPermitted(user, action) ? 0 : 1;
    }

    /** The user's roles (the console's access service may fail to answer: IOException). */
    public String[] GetRoles(String user) throws IOException {
        return new String[] { Users.getRole(user) };
    }
}
