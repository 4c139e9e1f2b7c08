// Stand-in for the console host: PIIODrawerConfigIdDataBean.
package com.ibm.hsc.client;

public class PIIODrawerConfigIdDataBean {
}
