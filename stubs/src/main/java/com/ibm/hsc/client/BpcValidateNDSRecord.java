// Stand-in for the console host: BpcValidateNDSRecord.
package com.ibm.hsc.client;

public class BpcValidateNDSRecord {
}
