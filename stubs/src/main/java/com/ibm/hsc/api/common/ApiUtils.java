// Stand-in for the console host: ApiUtils.
package com.ibm.hsc.api.common;

public class ApiUtils {
}
