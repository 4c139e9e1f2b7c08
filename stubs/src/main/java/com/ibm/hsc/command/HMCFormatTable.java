// Stand-in for the console host: HMCFormatTable.
package com.ibm.hsc.command;

public class HMCFormatTable {
}
