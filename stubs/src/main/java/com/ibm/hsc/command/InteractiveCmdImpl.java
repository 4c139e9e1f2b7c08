// Stand-in for the console host: InteractiveCmdImpl.
package com.ibm.hsc.command;

public class InteractiveCmdImpl {
}
