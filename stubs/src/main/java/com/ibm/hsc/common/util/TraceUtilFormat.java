// Stand-in for the console host: TraceUtilFormat.
package com.ibm.hsc.common.util;

public class TraceUtilFormat {
}
