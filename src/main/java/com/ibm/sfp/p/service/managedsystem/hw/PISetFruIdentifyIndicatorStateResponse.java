/*
 * Wraps the status and data of a set-FRU-identify-indicator answer, both passed in by the caller,
 * and returns them through the response interface from what the superclass stored.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The answer to the "SetFruIdentifyIndicatorState" command, built from what the console's system client did.
 */
public class PISetFruIdentifyIndicatorStateResponse extends PIFspCommandResponse implements SetFruIdentifyIndicatorStateResponse {

    private static final long serialVersionUID = 1L;

    public PISetFruIdentifyIndicatorStateResponse(PISetFruIdentifyIndicatorStateResponseStatus inStatus, PISetFruIdentifyIndicatorStateResponseData inData) {
        super(inStatus, inData);
    }

    public FspCommandResponseStatus getResponseStatus() {
        return status();
    }

    /**
     * The constructor only accepts PISetFruIdentifyIndicatorStateResponseData, which implements
     * this interface, so this cast matches what was passed in.
     */
    public SetFruIdentifyIndicatorStateResponseData getResponseData() {
        return (SetFruIdentifyIndicatorStateResponseData) data();
    }
}
