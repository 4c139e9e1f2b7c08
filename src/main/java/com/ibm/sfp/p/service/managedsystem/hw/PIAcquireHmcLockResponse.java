package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The answer to the "AcquireHmcLock" command, built from what the console's system client did.
 */
public class PIAcquireHmcLockResponse extends PIFspCommandResponse implements AcquireHmcLockResponse {

    private static final long serialVersionUID = 1L;

    public PIAcquireHmcLockResponse(PIAcquireHmcLockResponseStatus inStatus, PIAcquireHmcLockResponseData inData) {
        super(inStatus, inData);
    }

    public AcquireHmcLockResponseStatus getResponseStatus() {
        // These casts hold because the constructor accepts only the PIAcquireHmcLock status and
        // data types, which implement these interfaces.
        return (AcquireHmcLockResponseStatus) status();
    }

    public AcquireHmcLockResponseData getResponseData() {
        return (AcquireHmcLockResponseData) data();
    }
}
