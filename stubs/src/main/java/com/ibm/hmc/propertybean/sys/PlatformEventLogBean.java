// Stand-in for the console host: PlatformEventLogBean.
package com.ibm.hmc.propertybean.sys;

public class PlatformEventLogBean {
}
