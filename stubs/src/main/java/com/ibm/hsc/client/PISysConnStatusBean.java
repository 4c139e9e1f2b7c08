// Stand-in for the console host: PISysConnStatusBean.
package com.ibm.hsc.client;

public class PISysConnStatusBean {
}
