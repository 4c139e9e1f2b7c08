// Stand-in for the console host: PIServiceEvents.
package com.ibm.hsc.cim.provider.pi;

public interface PIServiceEvents {
}
