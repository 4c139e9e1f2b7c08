// Stand-in for the console host: PIHSCSysClient.
package com.ibm.hmc.idp.client;

public class PIHSCSysClient {
}
