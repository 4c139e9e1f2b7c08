// Stand-in for the console host: TraceUtilTraceable.
package com.ibm.hsc.common.util;

public interface TraceUtilTraceable {
}
