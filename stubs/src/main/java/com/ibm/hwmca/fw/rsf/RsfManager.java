// Stand-in for the console host: hands out the console's remote support facility (call home).
package com.ibm.hwmca.fw.rsf;

import com.ibm.hwmca.base.rsf.BaseRemoteSupportFacility;

public class RsfManager {

    private static RsfManager manager = new RsfManager();

    public static RsfManager getRsfManager() {
        return manager;
    }

    public RemoteSupportFacility getConsoleRsf() {
        return BaseRemoteSupportFacility.getConsoleFacility();
    }

    /** Facilities are named by their implementation class; the console has one. */
    public RemoteSupportFacility getRsf(String id) {
        return BaseRemoteSupportFacility.getConsoleFacility();
    }
}
