// Stand-in for the console host: creates the subscription manager for an event server.
package com.ibm.hsc.indication.client;

public class HSCSubscriptionMgrFactory {
    public static HSCSubscriptionMgr createSubscriptionMgr(String server, Object credentials, int timeout,
            boolean reconnect, int retry, HSCConnErrHandlerImpl errorHandler, Object options) {
        return new HSCSubscriptionMgr();
    }
}
