package com.ibm.sfp.p.service.managedsystem.hw.fsp;

import java.io.PrintStream;
import com.ibm.sfp.p.service.managedsystem.hw.RelocateBackupPsiLinkResponse;

/**
 * Prints the result of the service processor "relocate backup psi link" command for the command-line tool.
 */
public class RelocateBackupPsiLinkResponseDisplayer extends FspCommandResponseDisplayer {

    public RelocateBackupPsiLinkResponseDisplayer(PrintStream inOut, String inCommandName) {
        super(inOut, inCommandName);
    }

    /**
     * The data passed on may be null when the answer was never parsed.
     */
    public void displayFspCommandResponse(RelocateBackupPsiLinkResponse inResponse) {
        display(inResponse.commandCompletedSuccessfully(), inResponse.getResponseStatus(), inResponse.getResponseData());
    }
}
