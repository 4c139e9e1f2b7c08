// Stand-in for the console host: PIHscInfoDataBean.
package com.ibm.hsc.client;

public class PIHscInfoDataBean {
}
