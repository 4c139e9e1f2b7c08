// Stand-in for the console host: CvObjectAdapter.
package com.ibm.hmc.cv.mom;

public class CvObjectAdapter {
}
