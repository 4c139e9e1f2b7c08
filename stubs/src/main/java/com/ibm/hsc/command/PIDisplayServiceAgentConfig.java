// Stand-in for the console host: the lssacfg command as the command router calls it.
package com.ibm.hsc.command;

import java.io.PrintStream;

import com.ibm.hmc.idp.client.PIHSCCECClient;

public interface PIDisplayServiceAgentConfig {
    int callCommandFromRouter(PIHSCCECClient client, String[] args, PrintStream out, boolean status);
}
