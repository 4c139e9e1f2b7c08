// Stand-in for the console host: CommandImpl.
package com.ibm.hsc.command;

public class CommandImpl {
}
