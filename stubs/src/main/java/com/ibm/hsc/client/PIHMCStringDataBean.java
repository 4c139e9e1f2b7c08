// Stand-in for the console host: PIHMCStringDataBean.
package com.ibm.hsc.client;

public class PIHMCStringDataBean {
}
