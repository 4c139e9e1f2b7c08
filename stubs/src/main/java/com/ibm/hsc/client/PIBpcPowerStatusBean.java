// Stand-in for the console host: PIBpcPowerStatusBean.
package com.ibm.hsc.client;

public class PIBpcPowerStatusBean {
}
