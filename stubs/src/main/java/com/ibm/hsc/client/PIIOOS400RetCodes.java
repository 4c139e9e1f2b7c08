// Stand-in for the console host: PIIOOS400RetCodes.
package com.ibm.hsc.client;

public class PIIOOS400RetCodes {
}
