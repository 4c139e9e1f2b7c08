package com.ibm.sfp.p.service.managedsystem.hw.bpc;

/**
 * A BPC command could not be carried out: no hardware server connection, a packet that could not
 * be read, or an answer in which the hardware server or the service processor reported a failure.
 */
public class BpcCommandException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, so request and answer are lost when serialized and the getters then return null.
     * The message still holds the summary.
     */
    private final transient BpcCommandRequest bpcCmdRequest;
    private final transient BpcCommandResponse bpcCmdResponse;

    public BpcCommandException(BpcCommandRequest inRequest, BpcCommandResponse inResponse) {
        // inResponse must not be null, because its getters are called while building the message.
        super(describe(inRequest) + " failed: hardware server rc=" + inResponse.getBadResponseReturnCode()
            + ", FSP status=" + inResponse.getFspCommandResponseStatus() + ", BPC rc=" + inResponse.getBpcCommandReturnCode());
        bpcCmdRequest = inRequest;
        bpcCmdResponse = inResponse;
    }

    public BpcCommandException(BpcCommandRequest inRequest, String inMessage) {
        super(describe(inRequest) + ": " + inMessage);
        bpcCmdRequest = inRequest;
        bpcCmdResponse = null;
    }

    public BpcCommandException(BpcCommandRequest inRequest, Throwable inCause) {
        super(describe(inRequest) + ": " + inCause, inCause);
        bpcCmdRequest = inRequest;
        bpcCmdResponse = null;
    }

    /**
     * A null request is allowed and gives the bare prefix "BPC command".
     */
    private static String describe(BpcCommandRequest inRequest) {
        return inRequest != null ? "BPC command " + inRequest.getBpcCommand().getBpcCommandName() + " to vport "
            + inRequest.getVirtualPort() : "BPC command";
    }

    /** @return the request that failed */
    public BpcCommandRequest getBpcCommandRequest() {
        return bpcCmdRequest;
    }

    /** @return the answer that reported the failure, or null if none came back */
    public BpcCommandResponse getBpcCommandResponse() {
        return bpcCmdResponse;
    }
}
