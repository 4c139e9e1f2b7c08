// Stand-in for the console host: an operation the scheduler can run.
package com.ibm.hwmca.fw.schedops;

public interface Schedulable {
    Object performScheduledOperation(ScheduledOperation operation) throws SchedulableException;
}
