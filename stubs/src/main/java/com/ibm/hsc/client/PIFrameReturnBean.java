// Stand-in for the console host: PIFrameReturnBean.
package com.ibm.hsc.client;

public class PIFrameReturnBean {
}
