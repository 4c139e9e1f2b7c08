// Stand-in for the console host: PIHSCClientObjectFactory.
package com.ibm.hmc.idp.client;

public class PIHSCClientObjectFactory {
}
