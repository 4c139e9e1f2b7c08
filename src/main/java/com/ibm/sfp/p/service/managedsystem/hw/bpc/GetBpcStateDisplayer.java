package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import java.io.PrintStream;

/**
 * Prints a power controller command's result for the BulkPowerControllerImpl command-line tool.
 */
public class GetBpcStateDisplayer extends BpcCommandResponseDisplayer {

    /**
     * Adds no behaviour of its own; both arguments go to the superclass unchanged.
     */
    public GetBpcStateDisplayer(PrintStream inOut, String inCommandName) {
        super(inOut, inCommandName);
    }
}
