// Stand-in for the console host: HSCEventIndicationMgr.
package com.ibm.hsc.indication.server;

public class HSCEventIndicationMgr {
}
