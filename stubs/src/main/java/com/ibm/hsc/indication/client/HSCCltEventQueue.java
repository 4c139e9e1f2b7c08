// Stand-in for the console host: HSCCltEventQueue.
package com.ibm.hsc.indication.client;

public class HSCCltEventQueue {
}
