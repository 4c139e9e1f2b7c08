// Stand-in for the console host: PIPSNDataBean.
package com.ibm.hsc.client;

public class PIPSNDataBean {
}
