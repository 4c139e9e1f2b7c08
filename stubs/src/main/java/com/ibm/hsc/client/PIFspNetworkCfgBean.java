// Stand-in for the console host: PIFspNetworkCfgBean.
package com.ibm.hsc.client;

public class PIFspNetworkCfgBean {
}
