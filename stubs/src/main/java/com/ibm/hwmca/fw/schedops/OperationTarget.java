// Stand-in for the console host: an object operations can be scheduled for.
package com.ibm.hwmca.fw.schedops;

public interface OperationTarget {
    HMCScheduler getScheduler();
}
