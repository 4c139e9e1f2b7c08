// Stand-in for the console host: FruStatus.
package com.ibm.hsc.common.util;

public class FruStatus {
}
