// Stand-in for the console host: GxPlusStatus.
package com.ibm.hsc.common.util;

public class GxPlusStatus {
}
