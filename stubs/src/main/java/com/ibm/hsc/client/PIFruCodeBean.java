// Stand-in for the console host: PIFruCodeBean.
package com.ibm.hsc.client;

public class PIFruCodeBean {
}
