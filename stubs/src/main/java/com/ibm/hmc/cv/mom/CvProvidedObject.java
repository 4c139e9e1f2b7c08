// Stand-in for the console host: CvProvidedObject.
package com.ibm.hmc.cv.mom;

public class CvProvidedObject {
}
