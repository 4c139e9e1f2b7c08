// Stand-in for the console host: PIAddCageDataBean.
package com.ibm.hsc.client;

public class PIAddCageDataBean {
}
