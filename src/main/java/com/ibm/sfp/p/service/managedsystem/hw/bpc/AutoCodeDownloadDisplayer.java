package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import java.io.PrintStream;

/**
 * Prints a power controller command's result for the BulkPowerControllerImpl command-line tool.
 */
public class AutoCodeDownloadDisplayer extends BpcCommandResponseDisplayer {

    /**
     * Null when made by the two-argument constructor; then only the result is printed.
     */
    private AutoCodeDownloadInputData inputData = null;

    public AutoCodeDownloadDisplayer(PrintStream inOut, String inCommandName) {
        super(inOut, inCommandName);
    }

    /** @param inInputData the command's input, printed with the result */
    public AutoCodeDownloadDisplayer(PrintStream inOut, String inCommandName, AutoCodeDownloadInputData inInputData) {
        super(inOut, inCommandName);
        inputData = inInputData;
    }

    public void displayBpcCommandReturn(BpcCommandReturnCode inReturnCode, Object inReturnData) {
        // Printed before the base output, so the input line comes ahead of the "results:" header.
        if (inputData != null) {
            out.println("    Input:  " + inputData.traceObjectAttributes());
        }
        super.displayBpcCommandReturn(inReturnCode, inReturnData);
    }
}
