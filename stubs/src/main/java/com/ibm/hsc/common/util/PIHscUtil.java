// Stand-in for the console host: PIHscUtil.
package com.ibm.hsc.common.util;

public class PIHscUtil {
}
