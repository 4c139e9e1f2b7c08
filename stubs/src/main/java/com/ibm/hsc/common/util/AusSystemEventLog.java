// Stand-in for the console host: AusSystemEventLog.
package com.ibm.hsc.common.util;

public class AusSystemEventLog {
}
