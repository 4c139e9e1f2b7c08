// Stand-in for the console host: AcaUtils.
package com.ibm.hsc.access.api;

public class AcaUtils {
}
