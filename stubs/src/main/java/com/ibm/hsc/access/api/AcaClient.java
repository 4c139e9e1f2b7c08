// Stand-in for the console host: the access-control client: a user's task roles and whether the
// user may do an action (see standin.Users). CheckAccess returns 0 when permitted, 1 when not.
package com.ibm.hsc.access.api;

import standin.Users;

public class AcaClient {
    public AcaClient() {
    }

    public int CheckAccess(String user, String permissionType, String objectType, String action) {
        return Users.isPermitted(user, action) ? 0 : 1;
    }

    public String[] GetRoles(String user) {
        return new String[] { Users.getRole(user) };
    }
}
