// Stand-in for the console host: PICmdOutputUtils.
package com.ibm.hsc.command;

public class PICmdOutputUtils {
}
