// Stand-in for the console host: PlatformEventLogObject.
package com.ibm.hmc.idp.client;

public class PlatformEventLogObject {
}
