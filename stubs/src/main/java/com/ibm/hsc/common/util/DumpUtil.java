// Stand-in for the console host: DumpUtil.
package com.ibm.hsc.common.util;

public class DumpUtil {
}
