package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The answer to the "SystemLevelDeactivate" command, built from what the console's system client did.
 */
public class PISystemLevelDeactivateResponse extends PIFspCommandResponse implements SystemLevelDeactivateResponse {

    private static final long serialVersionUID = 1L;

    /**
     * The status and data arrive already built. The parameter types limit what getResponseData's
     * cast can receive.
     */
    public PISystemLevelDeactivateResponse(PISystemLevelDeactivateResponseStatus inStatus, PISystemLevelDeactivateResponseData inData) {
        super(inStatus, inData);
    }

    public FspCommandResponseStatus getResponseStatus() {
        return status();
    }

    public SystemLevelDeactivateResponseData getResponseData() {
        return (SystemLevelDeactivateResponseData) data();
    }
}
