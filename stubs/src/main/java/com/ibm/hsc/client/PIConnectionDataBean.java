// Stand-in for the console host: PIConnectionDataBean.
package com.ibm.hsc.client;

public class PIConnectionDataBean {
}
