package com.ibm.sfp.p.service.managedsystem.hw.fsp;

import java.io.PrintStream;
import com.ibm.sfp.p.service.managedsystem.hw.GetCecEnclosureVpdResponse;

/**
 * Prints the result of the service processor "get cec enclosure vpd" command for the command-line tool.
 */
public class GetCecEnclosureVpdResponseDisplayer extends FspCommandResponseDisplayer {

    public GetCecEnclosureVpdResponseDisplayer(PrintStream inOut, String inCommandName) {
        super(inOut, inCommandName);
    }

    public void displayFspCommandResponse(GetCecEnclosureVpdResponse inResponse) {
        // Hands over the response's success flag, status and data unchanged. The base class prints
        // the data only on success.
        display(inResponse.commandCompletedSuccessfully(), inResponse.getResponseStatus(), inResponse.getResponseData());
    }
}
