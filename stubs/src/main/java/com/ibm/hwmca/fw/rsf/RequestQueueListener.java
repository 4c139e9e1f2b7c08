// Stand-in for the console host: told as call-home requests move through the queue.
package com.ibm.hwmca.fw.rsf;

public interface RequestQueueListener {

    void addedToWaiting(RsfRequest request);

    void moveFromWaitingToActive(RsfRequest request);

    void activeRequestChanged(RsfRequest request);

    void removedFromActive(RsfRequest request);

    void removedFromWaiting(RsfRequest request);
}
