// Stand-in for the console host: PIQuerySysPropDataBean.
package com.ibm.hsc.client;

public class PIQuerySysPropDataBean {
}
