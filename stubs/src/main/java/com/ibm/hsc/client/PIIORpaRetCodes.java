// Stand-in for the console host: PIIORpaRetCodes.
package com.ibm.hsc.client;

public class PIIORpaRetCodes {
}
