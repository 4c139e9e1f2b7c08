// Stand-in for the console host: Trace.
package com.ibm.hsc.common.util;

public class Trace {
}
