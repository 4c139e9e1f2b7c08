package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The answer to the "SystemLevelVerify" command, built from what the console's system client did.
 */
public class PISystemLevelVerifyResponse extends PIFspCommandResponse implements SystemLevelVerifyResponse {

    private static final long serialVersionUID = 1L;

    /**
     * The status and data arrive already built. The parameter types limit what getResponseData's
     * cast can receive.
     */
    public PISystemLevelVerifyResponse(PISystemLevelVerifyResponseStatus inStatus, PISystemLevelVerifyResponseData inData) {
        super(inStatus, inData);
    }

    public FspCommandResponseStatus getResponseStatus() {
        return status();
    }

    public SystemLevelVerifyResponseData getResponseData() {
        return (SystemLevelVerifyResponseData) data();
    }
}
