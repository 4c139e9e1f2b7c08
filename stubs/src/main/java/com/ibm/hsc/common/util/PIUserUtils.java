// Stand-in for the console host: PIUserUtils.
package com.ibm.hsc.common.util;

public class PIUserUtils {
}
