// Stand-in for the console host: LicenseManager.
package com.ibm.hsc.common.util;

public class LicenseManager {
}
