// Stand-in for the console host: HmcServiceEvent.
package com.ibm.hsc.api;

public class HmcServiceEvent {
}
