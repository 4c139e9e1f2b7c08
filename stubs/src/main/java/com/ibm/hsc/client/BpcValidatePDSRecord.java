// Stand-in for the console host: BpcValidatePDSRecord.
package com.ibm.hsc.client;

public class BpcValidatePDSRecord {
}
