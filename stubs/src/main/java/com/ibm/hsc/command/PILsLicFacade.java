// Stand-in for the console host: the lslic command as the command router calls it (interactive).
package com.ibm.hsc.command;

import java.io.InputStream;
import java.io.PrintStream;

import com.ibm.hmc.idp.client.PIHSCCECClient;

public interface PILsLicFacade {
    int callCommandFromRouter(PIHSCCECClient client, String[] args, InputStream in, PrintStream out,
            boolean status, String sttyId);
}
