package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The answer to the "InitiateAFO" command, built from what the console's system client did.
 */
public class PIInitiateAFOResponse extends PIFspCommandResponse implements InitiateAFOResponse {

    private static final long serialVersionUID = 1L;

    /**
     * Status and data come from the caller, and the status may be replaced later by afoCompleted.
     */
    public PIInitiateAFOResponse(PIInitiateAFOResponseStatus inStatus, PIInitiateAFOResponseData inData) {
        super(inStatus, inData);
    }

    public FspCommandResponseStatus getResponseStatus() {
        return status();
    }

    public InitiateAFOResponseData getResponseData() {
        return (InitiateAFOResponseData) data();
    }

    /** The failover ended: its final status replaces the status of the request. */
    public void afoCompleted(PIInitiateAFOResponseStatus inFinalStatus) {
        // The status is replaced in place, so anyone holding this answer sees the final status
        // afterwards.
        setStatus(inFinalStatus);
    }
}
