// Stand-in for the console host: an object that gives its attributes for tracing.
package com.ibm.hsc.common.util;

import java.util.Map;

public interface TraceUtilTraceable {
    Map traceObjectAttributes();
}
