package com.ibm.sfp.p.service.managedsystem.hw.fsp;

import java.io.PrintStream;
import com.ibm.sfp.p.service.managedsystem.hw.GetCecStateResponse;

/**
 * Prints the result of the service processor "get cec state" command for the command-line tool.
 */
public class GetCecStateResponseDisplayer extends FspCommandResponseDisplayer {

    public GetCecStateResponseDisplayer(PrintStream inOut, String inCommandName) {
        super(inOut, inCommandName);
    }

    public void displayFspCommandResponse(GetCecStateResponse inResponse) {
        // Hands over the response's success flag, status and data unchanged. The base class prints
        // the data only on success.
        display(inResponse.commandCompletedSuccessfully(), inResponse.getResponseStatus(), inResponse.getResponseData());
    }
}
