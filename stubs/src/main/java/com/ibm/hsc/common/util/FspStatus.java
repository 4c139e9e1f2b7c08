// Stand-in for the console host: FspStatus.
package com.ibm.hsc.common.util;

public class FspStatus {
}
