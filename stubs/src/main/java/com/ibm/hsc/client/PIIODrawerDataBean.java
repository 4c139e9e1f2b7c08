// Stand-in for the console host: PIIODrawerDataBean.
package com.ibm.hsc.client;

public class PIIODrawerDataBean {
}
