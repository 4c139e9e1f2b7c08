// Stand-in for the console host: CvIODrawer.
package com.ibm.hmc.cv.mom;

public class CvIODrawer {
}
