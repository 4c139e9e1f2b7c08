// Stand-in for the console host: the wizard task that sets up the call-home connectivity; whether
// this console is a call-home server comes from -Dstandin.callHomeServer (default true).
package com.ibm.hsc.iw.tasks.connectivity;

public class ConnectivityTask {
    public boolean isCallHomeServer() {
        return Boolean.valueOf(System.getProperty("standin.callHomeServer", "true")).booleanValue();
    }
}
