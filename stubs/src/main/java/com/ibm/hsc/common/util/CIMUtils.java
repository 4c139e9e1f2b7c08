// Stand-in for the console host: CIMUtils.
package com.ibm.hsc.common.util;

public class CIMUtils {
}
