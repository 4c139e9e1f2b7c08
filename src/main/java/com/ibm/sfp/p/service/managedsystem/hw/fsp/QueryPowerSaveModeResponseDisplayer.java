package com.ibm.sfp.p.service.managedsystem.hw.fsp;

import java.io.PrintStream;
import com.ibm.sfp.p.service.managedsystem.hw.QueryPowerSaveModeResponse;

/**
 * Prints the result of the service processor "query power save mode" command for the command-line tool.
 */
public class QueryPowerSaveModeResponseDisplayer extends FspCommandResponseDisplayer {

    public QueryPowerSaveModeResponseDisplayer(PrintStream inOut, String inCommandName) {
        super(inOut, inCommandName);
    }

    /**
     * The data passed on may be null when the answer was never parsed.
     */
    public void displayFspCommandResponse(QueryPowerSaveModeResponse inResponse) {
        display(inResponse.commandCompletedSuccessfully(), inResponse.getResponseStatus(), inResponse.getResponseData());
    }
}
