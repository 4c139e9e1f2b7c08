package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The answer to the "GetPlatformIplParameters" command, built from what the console's system client did.
 */
public class PIGetPlatformIplParametersResponse extends PIFspCommandResponse implements GetPlatformIplParametersResponse {

    private static final long serialVersionUID = 1L;

    /**
     * The caller builds status and data. A null status becomes a fixed non-zero one that reads as
     * failed.
     */
    public PIGetPlatformIplParametersResponse(PIGetPlatformIplParametersResponseStatus inStatus, PIGetPlatformIplParametersResponseData inData) {
        super(inStatus, inData);
    }

    public FspCommandResponseStatus getResponseStatus() {
        return status();
    }

    public GetPlatformIplParametersResponseData getResponseData() {
        return (GetPlatformIplParametersResponseData) data();
    }
}
