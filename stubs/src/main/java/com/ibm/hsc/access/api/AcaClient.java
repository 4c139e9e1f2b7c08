// Stand-in for the console host: AcaClient.
package com.ibm.hsc.access.api;

public class AcaClient {
}
