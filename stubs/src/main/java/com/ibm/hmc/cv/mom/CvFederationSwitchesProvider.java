// Stand-in for the console host: CvFederationSwitchesProvider.
package com.ibm.hmc.cv.mom;

public class CvFederationSwitchesProvider {
}
