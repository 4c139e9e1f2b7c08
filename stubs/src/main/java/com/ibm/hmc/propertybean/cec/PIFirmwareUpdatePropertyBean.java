// Stand-in for the console host: PIFirmwareUpdatePropertyBean.
package com.ibm.hmc.propertybean.cec;

public class PIFirmwareUpdatePropertyBean {
}
