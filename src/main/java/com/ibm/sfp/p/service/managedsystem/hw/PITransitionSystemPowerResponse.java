package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The answer to the "TransitionSystemPower" command, built from what the console's system client did.
 */
public class PITransitionSystemPowerResponse extends PIFspCommandResponse implements TransitionSystemPowerResponse {

    private static final long serialVersionUID = 1L;

    public PITransitionSystemPowerResponse(PITransitionSystemPowerResponseStatus inStatus) {
        // This is built with no data. Casting null data in getResponseData does not throw.
        super(inStatus, null);
    }

    public FspCommandResponseStatus getResponseStatus() {
        return status();
    }

    public TransitionSystemPowerResponseData getResponseData() {
        return (TransitionSystemPowerResponseData) data();
    }
}
