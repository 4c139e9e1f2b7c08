// Stand-in for the console host: PICmDataBean.
package com.ibm.hsc.client;

public class PICmDataBean {
}
