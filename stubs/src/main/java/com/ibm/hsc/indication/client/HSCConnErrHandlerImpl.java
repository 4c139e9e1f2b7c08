// Stand-in for the console host: reports a lost connection of an event subscription.
package com.ibm.hsc.indication.client;

public class HSCConnErrHandlerImpl {
    public void connectionError(String server, Exception e) {
        System.err.println("event connection to " + server + " lost: " + e);
    }
}
