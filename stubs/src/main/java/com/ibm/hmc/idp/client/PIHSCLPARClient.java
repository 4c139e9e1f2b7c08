// Stand-in for the console host: PIHSCLPARClient.
package com.ibm.hmc.idp.client;

public class PIHSCLPARClient {
}
