// Stand-in for the console host: PIIOSlotDataBean.
package com.ibm.hsc.client;

public class PIIOSlotDataBean {
}
