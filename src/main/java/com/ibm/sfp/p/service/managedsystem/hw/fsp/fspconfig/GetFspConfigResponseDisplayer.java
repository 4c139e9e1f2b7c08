package com.ibm.sfp.p.service.managedsystem.hw.fsp.fspconfig;

import java.io.PrintStream;
import com.ibm.sfp.p.service.managedsystem.hw.fsp.FspCommandResponseDisplayer;

/**
 * Prints the result of the service processor "get fsp config" command for the command-line tool.
 */
public class GetFspConfigResponseDisplayer extends FspCommandResponseDisplayer {

    public GetFspConfigResponseDisplayer(PrintStream inOut, String inCommandName) {
        super(inOut, inCommandName);
    }

    /**
     * The response data may be null when the answer was never parsed.
     */
    public void displayFspCommandResponse(GetFspConfigResponse inResponse) {
        display(inResponse.commandCompletedSuccessfully(), inResponse.getResponseStatus(), inResponse.getResponseData());
    }
}
