// Stand-in for the console host: PIIOBusDataBean.
package com.ibm.hsc.client;

public class PIIOBusDataBean {
}
