package com.ibm.sfp.p.service.managedsystem.hw.fsp;

import java.io.PrintStream;
import com.ibm.sfp.p.service.managedsystem.hw.QueryNodesWithCmEligibleDcasResponse;

/**
 * Prints the result of the service processor "query nodes with cm eligible dcas" command for the command-line tool.
 */
public class QueryNodesWithCmEligibleDcasResponseDisplayer extends FspCommandResponseDisplayer {

    public QueryNodesWithCmEligibleDcasResponseDisplayer(PrintStream inOut, String inCommandName) {
        super(inOut, inCommandName);
    }

    /**
     * The data passed on may be null when the answer was never parsed.
     */
    public void displayFspCommandResponse(QueryNodesWithCmEligibleDcasResponse inResponse) {
        display(inResponse.commandCompletedSuccessfully(), inResponse.getResponseStatus(), inResponse.getResponseData());
    }
}
