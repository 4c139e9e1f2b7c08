// Stand-in for the console host: CvPartition.
package com.ibm.hmc.cv.mom;

public class CvPartition {
}
