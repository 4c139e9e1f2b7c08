package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The answer to the "GetHmcLockStatus" command, built from what the console's system client did.
 */
public class PIGetHmcLockStatusResponse extends PIFspCommandResponse implements GetHmcLockStatusResponse {

    private static final long serialVersionUID = 1L;

    /**
     * The base class replaces a null status with a fixed non-zero one, which reads as failed.
     */
    public PIGetHmcLockStatusResponse(PIGetHmcLockStatusResponseStatus inStatus, PIGetHmcLockStatusResponseData inData) {
        super(inStatus, inData);
    }

    public FspCommandResponseStatus getResponseStatus() {
        return status();
    }

    public GetHmcLockStatusResponseData getResponseData() {
        return (GetHmcLockStatusResponseData) data();
    }
}
