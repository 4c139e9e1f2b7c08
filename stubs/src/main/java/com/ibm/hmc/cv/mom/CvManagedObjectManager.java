// Stand-in for the console host: CvManagedObjectManager.
package com.ibm.hmc.cv.mom;

public class CvManagedObjectManager {
}
