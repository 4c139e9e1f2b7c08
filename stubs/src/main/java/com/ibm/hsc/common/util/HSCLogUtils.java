// Stand-in for the console host: HSCLogUtils.
package com.ibm.hsc.common.util;

public class HSCLogUtils {
}
