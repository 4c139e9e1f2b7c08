// Stand-in for the console host: RioTopology.
package com.ibm.hmc.idp.client;

public class RioTopology {
}
