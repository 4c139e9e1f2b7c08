package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import java.io.PrintStream;

/**
 * Prints a power controller command's result for the BulkPowerControllerImpl command-line tool.
 */
public class LocationCodeTranslationResponseDisplayer extends BpcCommandResponseDisplayer {

    private LocationCodeTranslationInputData inputData = null;

    public LocationCodeTranslationResponseDisplayer(PrintStream inOut, String inCommandName) {
        super(inOut, inCommandName);
    }

    /** @param inInputData the command's input, printed with the result */
    public LocationCodeTranslationResponseDisplayer(PrintStream inOut, String inCommandName, LocationCodeTranslationInputData inInputData) {
        super(inOut, inCommandName);
        inputData = inInputData;
    }

    public void displayBpcCommandReturn(BpcCommandReturnCode inReturnCode, Object inReturnData) {
        if (inputData != null) {
            // The input, when one was given, is printed before the result; the short constructor
            // prints only the result.
            out.println("    Input:  " + inputData.traceObjectAttributes());
        }
        super.displayBpcCommandReturn(inReturnCode, inReturnData);
    }
}
