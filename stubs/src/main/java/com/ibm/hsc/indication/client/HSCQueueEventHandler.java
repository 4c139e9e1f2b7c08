// Stand-in for the console host: HSCQueueEventHandler.
package com.ibm.hsc.indication.client;

public class HSCQueueEventHandler {
}
