// Stand-in for the console host: CvFrame.
package com.ibm.hmc.cv.mom;

public class CvFrame {
}
