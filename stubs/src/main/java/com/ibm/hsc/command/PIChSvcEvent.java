// Stand-in for the console host: PIChSvcEvent.
package com.ibm.hsc.command;

public interface PIChSvcEvent {
}
