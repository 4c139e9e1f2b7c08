package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The answer to the "SetPlatformIplParameters" command, built from what the console's system client did.
 */
public class PISetPlatformIplParametersResponse extends PIFspCommandResponse implements SetPlatformIplParametersResponse {

    private static final long serialVersionUID = 1L;

    public PISetPlatformIplParametersResponse(PISetPlatformIplParametersResponseStatus inStatus) {
        // This is built with no data. Casting null data in getResponseData does not throw.
        super(inStatus, null);
    }

    public FspCommandResponseStatus getResponseStatus() {
        return status();
    }

    public SetPlatformIplParametersResponseData getResponseData() {
        return (SetPlatformIplParametersResponseData) data();
    }
}
