// Stand-in for the console host: ClockCardStatus.
package com.ibm.hsc.common.util;

public class ClockCardStatus {
}
