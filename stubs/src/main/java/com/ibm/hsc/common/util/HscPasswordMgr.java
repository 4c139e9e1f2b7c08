// Stand-in for the console host: HscPasswordMgr.
package com.ibm.hsc.common.util;

public class HscPasswordMgr {
}
