package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The answer to the "ReleaseHmcLock" command, built from what the console's system client did.
 */
public class PIReleaseHmcLockResponse extends PIFspCommandResponse implements ReleaseHmcLockResponse {

    private static final long serialVersionUID = 1L;

    public PIReleaseHmcLockResponse(PIReleaseHmcLockResponseStatus inStatus, PIReleaseHmcLockResponseData inData) {
        super(inStatus, inData);
    }

    public ReleaseHmcLockResponseStatus getResponseStatus() {
        // The cast holds for the status passed to the constructor, which accepts only
        // PIReleaseHmcLockResponseStatus.
        return (ReleaseHmcLockResponseStatus) status();
    }

    public ReleaseHmcLockResponseData getResponseData() {
        return (ReleaseHmcLockResponseData) data();
    }
}
