// Stand-in for the console host: TraceUtilVoid.
package com.ibm.hsc.common.util;

public class TraceUtilVoid {
}
