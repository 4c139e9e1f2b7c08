// Stand-in for the console host: ApiTrace.
package com.ibm.hsc.api.common;

public class ApiTrace {
}
