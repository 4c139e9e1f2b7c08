// Stand-in for the console host: PICecCapabilities.
package com.ibm.hsc.common.util;

public class PICecCapabilities {
}
