// Stand-in for the console host: RioNodeDataBean.
package com.ibm.hsc.client;

public class RioNodeDataBean {
}
