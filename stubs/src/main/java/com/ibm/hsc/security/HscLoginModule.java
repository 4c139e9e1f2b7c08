// Stand-in for the console host: gives the access-control client of the signed-on session.
package com.ibm.hsc.security;

import com.ibm.hsc.access.api.AcaClient;

public class HscLoginModule {
    private static final AcaClient CLIENT = new AcaClient();

    public static AcaClient getAcaClientHandle() {
        return CLIENT;
    }
}
