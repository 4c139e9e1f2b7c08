// Stand-in for the console host: PIBpaAcdlInfoBean.
package com.ibm.hsc.client;

public class PIBpaAcdlInfoBean {
}
