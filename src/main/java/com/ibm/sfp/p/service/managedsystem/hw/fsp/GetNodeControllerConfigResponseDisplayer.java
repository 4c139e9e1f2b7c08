package com.ibm.sfp.p.service.managedsystem.hw.fsp;

import java.io.PrintStream;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeControllerConfigResponse;

/**
 * Prints the result of the service processor "get node controller config" command for the command-line tool.
 */
public class GetNodeControllerConfigResponseDisplayer extends FspCommandResponseDisplayer {

    public GetNodeControllerConfigResponseDisplayer(PrintStream inOut, String inCommandName) {
        super(inOut, inCommandName);
    }

    public void displayFspCommandResponse(GetNodeControllerConfigResponse inResponse) {
        // Hands over the response's success flag, status and data unchanged. The base class prints
        // the data only on success. inResponse must not be null.
        display(inResponse.commandCompletedSuccessfully(), inResponse.getResponseStatus(), inResponse.getResponseData());
    }
}
