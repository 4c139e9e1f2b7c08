// Stand-in for the console host: AusMicrocodeLog.
package com.ibm.hsc.common.util;

public class AusMicrocodeLog {
}
