// Stand-in for the console host: HmcClient.
package com.ibm.hmc.idp.client;

public class HmcClient {
}
