// Stand-in for the console host: DateFormatter.
package com.ibm.hsc.common.util;

public class DateFormatter {
}
