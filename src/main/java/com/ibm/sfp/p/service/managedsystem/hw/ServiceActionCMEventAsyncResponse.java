package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The service processor's answer to the "service action cmevent async" command: its response status and data.
 */
public interface ServiceActionCMEventAsyncResponse extends TraceAware, Serializable {

    /**
     * The command runs asynchronously. Call waitForCompletion first to learn whether it finished
     * within the timeout.
     */
    boolean commandCompletedSuccessfully();

    FspCommandResponseStatus getResponseStatus();

    ServiceActionCMEventAsyncResponseData getResponseData();

    /** Registers a listener told of each progress code until the command completes. */
    void addProgressSRCListener(AsynchResponseSrcListener listener);

    /**
     * Waits until the service processor reports the command complete.
     * @param timeoutSeconds the longest wait, in seconds
     * @return true when the command completed, false when the wait timed out
     */
    boolean waitForCompletion(int timeoutSeconds);
}
