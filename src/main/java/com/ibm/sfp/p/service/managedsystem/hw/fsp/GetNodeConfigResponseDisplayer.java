package com.ibm.sfp.p.service.managedsystem.hw.fsp;

import java.io.PrintStream;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeConfigResponse;

/**
 * Prints the result of the service processor "get node config" command for the command-line tool.
 */
public class GetNodeConfigResponseDisplayer extends FspCommandResponseDisplayer {

    public GetNodeConfigResponseDisplayer(PrintStream inOut, String inCommandName) {
        super(inOut, inCommandName);
    }

    public void displayFspCommandResponse(GetNodeConfigResponse inResponse) {
        // Hands over the response's success flag, status and data unchanged. The base class prints
        // the data only on success.
        display(inResponse.commandCompletedSuccessfully(), inResponse.getResponseStatus(), inResponse.getResponseData());
    }
}
