package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * Told of the progress of an asynchronous service processor command: once when the progress
 * starts, then for each progress code (SRC) the service processor posts.
 */
public interface AsynchResponseSrcListener {

    /**
     * Called once, before any progressCodeChanged.
     */
    void startProgress();

    void progressCodeChanged(SrcEventObject srcEventObject);
}
