package com.ibm.sfp.p.service.managedsystem.hw.bpc;

/**
 * Told when an asynchronous fill and drain tool command starts and when it ends.
 */
public interface FdtAsyncResponseListener {

    /**
     * FdtAsyncEventResponse calls this outside its lock, so implementations may call back into it.
     */
    void startProgress();

    void endProgress();
}
