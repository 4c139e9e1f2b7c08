// Stand-in for the console host: a command that the console runs as a task. invokeViaTasklet runs
// performCommand on the caller's thread; the output rows go into taskletOutput.
package com.ibm.hsc.command;

import java.util.Vector;

public abstract class HMCCommandsTask extends CommandImpl {
    /** The rows (data beans or message strings) the command produced. */
    protected Vector taskletOutput = new Vector();

    public abstract void performCommand() throws Exception;

    /** Runs the command; returns 0 when it completes, exceptions go to the caller. */
    public int invokeViaTasklet() throws Exception {
        taskletOutput.clear();
        performCommand();
        return 0;
    }
}
