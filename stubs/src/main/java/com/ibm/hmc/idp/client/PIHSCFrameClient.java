// Stand-in for the console host: PIHSCFrameClient.
package com.ibm.hmc.idp.client;

public class PIHSCFrameClient {
}
