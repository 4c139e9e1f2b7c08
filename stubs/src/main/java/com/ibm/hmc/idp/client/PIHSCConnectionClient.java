// Stand-in for the console host: PIHSCConnectionClient.
package com.ibm.hmc.idp.client;

public class PIHSCConnectionClient {
}
