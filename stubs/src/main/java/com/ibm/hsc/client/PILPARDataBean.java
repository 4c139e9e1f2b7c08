// Stand-in for the console host: PILPARDataBean.
package com.ibm.hsc.client;

public class PILPARDataBean {
}
