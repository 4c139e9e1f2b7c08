// Stand-in for the console host: FspSupplementalLocks.
package com.ibm.hmc.idp.client;

public class FspSupplementalLocks {
}
