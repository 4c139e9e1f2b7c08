package com.ibm.sfp.p.service.managedsystem.hw.fsp;

import java.io.PrintStream;
import com.ibm.sfp.p.service.managedsystem.hw.GetGXPlusConfigResponse;

/**
 * Prints the result of the service processor "get gxplus config" command for the command-line tool.
 */
public class GetGXPlusConfigResponseDisplayer extends FspCommandResponseDisplayer {

    public GetGXPlusConfigResponseDisplayer(PrintStream inOut, String inCommandName) {
        super(inOut, inCommandName);
    }

    public void displayFspCommandResponse(GetGXPlusConfigResponse inResponse) {
        // Hands over the response's success flag, status and data unchanged. The base class prints
        // the data only on success.
        display(inResponse.commandCompletedSuccessfully(), inResponse.getResponseStatus(), inResponse.getResponseData());
    }
}
