// Stand-in for the console host: HMCCommandsTask.
package com.ibm.hsc.command;

public class HMCCommandsTask {
}
