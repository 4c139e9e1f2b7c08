package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The answer to the "SystemLevelActivate" command, built from what the console's system client did.
 */
public class PISystemLevelActivateResponse extends PIFspCommandResponse implements SystemLevelActivateResponse {

    private static final long serialVersionUID = 1L;

    /**
     * The status and data arrive already built. The parameter types limit what getResponseData's
     * cast can receive.
     */
    public PISystemLevelActivateResponse(PISystemLevelActivateResponseStatus inStatus, PISystemLevelActivateResponseData inData) {
        super(inStatus, inData);
    }

    public FspCommandResponseStatus getResponseStatus() {
        return status();
    }

    public SystemLevelActivateResponseData getResponseData() {
        return (SystemLevelActivateResponseData) data();
    }
}
