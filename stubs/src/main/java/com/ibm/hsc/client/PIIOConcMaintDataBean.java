// Stand-in for the console host: PIIOConcMaintDataBean.
package com.ibm.hsc.client;

public class PIIOConcMaintDataBean {
}
