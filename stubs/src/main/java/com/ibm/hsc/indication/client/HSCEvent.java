// Stand-in for the console host: HSCEvent.
package com.ibm.hsc.indication.client;

public class HSCEvent {
}
