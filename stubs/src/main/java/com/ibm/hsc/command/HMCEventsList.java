// Stand-in for the console host: HMCEventsList.
package com.ibm.hsc.command;

public interface HMCEventsList {
}
