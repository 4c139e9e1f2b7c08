// Stand-in for the console host: HSCConnErrHandlerImpl.
package com.ibm.hsc.indication.client;

public class HSCConnErrHandlerImpl {
}
