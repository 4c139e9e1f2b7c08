package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import java.io.PrintStream;

/**
 * Prints a power controller command's result for the BulkPowerControllerImpl command-line tool.
 */
public class GetFrameInfoResponseDisplayer extends BpcCommandResponseDisplayer {

    public GetFrameInfoResponseDisplayer(PrintStream inOut, String inCommandName) {
        super(inOut, inCommandName);
    }

    /** Prints the return code and, when the command succeeded, the return data. */
    public void display(GetFrameInfoReturn inReturn) {
        // Return data is handed on only when the command succeeded; for any other outcome the
        // displayer gets null data.
        displayBpcCommandReturn(inReturn.getReturnCode(), inReturn.commandCompletedSuccessfully() ? inReturn.getReturnData() : null);
    }
}
