package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import java.io.PrintStream;

/**
 * Prints a power controller command's result for the BulkPowerControllerImpl command-line tool.
 */
public class LedControlResponseDisplayer extends BpcCommandResponseDisplayer {

    private LedControlInputData inputData = null;

    public LedControlResponseDisplayer(PrintStream inOut, String inCommandName) {
        super(inOut, inCommandName);
    }

    /** @param inInputData the command's input, printed with the result */
    public LedControlResponseDisplayer(PrintStream inOut, String inCommandName, LedControlInputData inInputData) {
        super(inOut, inCommandName);
        inputData = inInputData;
    }

    /**
     * The input, when one was given, is printed before the result; the short constructor prints
     * only the result.
     */
    public void displayBpcCommandReturn(BpcCommandReturnCode inReturnCode, Object inReturnData) {
        if (inputData != null) {
            out.println("    Input:  " + inputData.traceObjectAttributes());
        }
        super.displayBpcCommandReturn(inReturnCode, inReturnData);
    }
}
