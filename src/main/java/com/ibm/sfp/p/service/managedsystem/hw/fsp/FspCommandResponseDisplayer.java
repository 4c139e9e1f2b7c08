package com.ibm.sfp.p.service.managedsystem.hw.fsp;

import com.ibm.sfp.p.service.managedsystem.hw.FspCommandResponseStatus;

import java.io.PrintStream;

/**
 * Prints a service processor command's result for the FlexibleServiceProcessorImpl command-line
 * tool: the command name, the response status and, when the command succeeded, the response data.
 */
public class FspCommandResponseDisplayer {

    protected final PrintStream out;
    protected final String commandName;

    public FspCommandResponseDisplayer(PrintStream inOut, String inCommandName) {
        out = inOut;
        commandName = inCommandName;
    }

    /**
     * Always prints the status line. After that it prints the status's resolution message on
     * failure, or the data's toString on success; null data adds nothing.
     */
    protected void display(boolean inSucceeded, FspCommandResponseStatus inStatus, Object inResponseData) {
        out.println(commandName + " results:");
        out.println();
        out.println("    Response status:  " + inStatus);
        if (!inSucceeded) {
            // On failure inStatus must not be null, because its resolution message is read here.
            out.println("    " + inStatus.getResolutionMessage());
        } else if (inResponseData != null) {
            out.println(inResponseData);
        }
        out.println();
    }
}
