// Stand-in for the console host: PIHSCIOClient.
package com.ibm.hmc.idp.client;

public class PIHSCIOClient {
}
