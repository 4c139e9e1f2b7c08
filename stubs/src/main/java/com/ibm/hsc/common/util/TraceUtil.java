// Stand-in for the console host: TraceUtil.
package com.ibm.hsc.common.util;

public class TraceUtil {
}
