// Stand-in for the console host: PIHMCCommandUtils.
package com.ibm.hsc.command;

public class PIHMCCommandUtils {
}
