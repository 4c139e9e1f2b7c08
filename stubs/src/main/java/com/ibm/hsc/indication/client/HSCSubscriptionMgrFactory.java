// Stand-in for the console host: HSCSubscriptionMgrFactory.
package com.ibm.hsc.indication.client;

public class HSCSubscriptionMgrFactory {
}
