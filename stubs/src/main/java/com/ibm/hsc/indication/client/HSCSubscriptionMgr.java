// Stand-in for the console host: HSCSubscriptionMgr.
package com.ibm.hsc.indication.client;

public class HSCSubscriptionMgr {
}
