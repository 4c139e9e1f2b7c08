// Stand-in for the console host: PIHSCCECClient.
package com.ibm.hmc.idp.client;

public class PIHSCCECClient {
}
