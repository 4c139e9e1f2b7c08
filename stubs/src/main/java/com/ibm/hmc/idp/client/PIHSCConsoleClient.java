// Stand-in for the console host: PIHSCConsoleClient.
package com.ibm.hmc.idp.client;

public class PIHSCConsoleClient {
}
