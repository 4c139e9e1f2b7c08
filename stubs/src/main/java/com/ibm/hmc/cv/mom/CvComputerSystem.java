// Stand-in for the console host: CvComputerSystem.
package com.ibm.hmc.cv.mom;

public class CvComputerSystem {
}
