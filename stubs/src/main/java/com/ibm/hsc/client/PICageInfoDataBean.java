// Stand-in for the console host: PICageInfoDataBean.
package com.ibm.hsc.client;

public class PICageInfoDataBean {
}
