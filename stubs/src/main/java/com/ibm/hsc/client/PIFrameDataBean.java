// Stand-in for the console host: PIFrameDataBean.
package com.ibm.hsc.client;

public class PIFrameDataBean {
}
