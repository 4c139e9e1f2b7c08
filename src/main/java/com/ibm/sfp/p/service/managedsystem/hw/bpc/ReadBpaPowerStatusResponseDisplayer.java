package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import java.io.PrintStream;

/**
 * Prints a power controller command's result for the BulkPowerControllerImpl command-line tool.
 */
public class ReadBpaPowerStatusResponseDisplayer extends BpcCommandResponseDisplayer {

    public ReadBpaPowerStatusResponseDisplayer(PrintStream inOut, String inCommandName) {
        super(inOut, inCommandName);
    }

    /** Prints the return code and, when the command succeeded, the return data. */
    public void display(ReadBpaPowerStatusReturn inReturn) {
        // Return data is passed on only on success; on failure null goes in its place, whatever
        // getReturnData holds.
        displayBpcCommandReturn(inReturn.getReturnCode(), inReturn.commandCompletedSuccessfully() ? inReturn.getReturnData() : null);
    }
}
