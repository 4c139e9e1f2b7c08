// Stand-in for the console host: PILEDDataBean.
package com.ibm.hsc.client;

public class PILEDDataBean {
}
