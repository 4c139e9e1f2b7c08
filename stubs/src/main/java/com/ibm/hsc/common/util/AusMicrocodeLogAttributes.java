// Stand-in for the console host: the kinds of microcode log entries.
package com.ibm.hsc.common.util;

public class AusMicrocodeLogAttributes {
    public static final Integer ERROR_LOG = new Integer(1);
    public static final Integer INFO_ERROR_LOG = new Integer(2);
}
