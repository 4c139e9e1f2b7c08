// Stand-in for the console host: CvFederationSwitches.
package com.ibm.hmc.cv.mom;

public class CvFederationSwitches {
}
