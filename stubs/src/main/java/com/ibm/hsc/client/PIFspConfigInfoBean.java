// Stand-in for the console host: PIFspConfigInfoBean.
package com.ibm.hsc.client;

public class PIFspConfigInfoBean {
}
