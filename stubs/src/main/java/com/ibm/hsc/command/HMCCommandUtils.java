// Stand-in for the console host: HMCCommandUtils.
package com.ibm.hsc.command;

public class HMCCommandUtils {
}
