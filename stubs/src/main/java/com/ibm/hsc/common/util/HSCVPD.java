// Stand-in for the console host: HSCVPD.
package com.ibm.hsc.common.util;

public class HSCVPD {
}
