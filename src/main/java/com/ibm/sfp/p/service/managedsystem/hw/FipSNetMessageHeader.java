package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The FIPS part of a packet header: data length, correlator, target, flag, operation and status.
 * HardwareServerRequest writes it into bytes 12 to 23 of the 32-byte hardware server header.
 */
public final class FipSNetMessageHeader {

    private final int dataLength;
    private final ClientCorrelator clientCorrelator;
    private final FipSPrimaryTarget primaryTarget;
    private final FipSFlag flag;
    private final FipSOperation operation;
    private final short operationCode;
    private final FspResponseStatus status;

    public FipSNetMessageHeader(int inDataLength, ClientCorrelator inClientCorrelator, FipSPrimaryTarget inPrimaryTarget,
            FipSFlag inFlag, FipSOperation inOperation, FspResponseStatus inStatus) {
        // inOperation must not be null, because operationCode calls write on it.
        this(inDataLength, inClientCorrelator, inPrimaryTarget, inFlag, inOperation, operationCode(inOperation), inStatus);
    }

    /** For commands whose operation code has no FipSOperation constant. */
    public FipSNetMessageHeader(int inDataLength, ClientCorrelator inClientCorrelator, FipSPrimaryTarget inPrimaryTarget,
            FipSFlag inFlag, short inOperationCode, FspResponseStatus inStatus) {
        // operation stays null here, so getOperation returns null and callers must read
        // getOperationCode instead.
        this(inDataLength, inClientCorrelator, inPrimaryTarget, inFlag, null, inOperationCode, inStatus);
    }

    private FipSNetMessageHeader(int inDataLength, ClientCorrelator inClientCorrelator, FipSPrimaryTarget inPrimaryTarget,
            FipSFlag inFlag, FipSOperation inOperation, short inOperationCode, FspResponseStatus inStatus) {
        // dataLength is kept as given; nothing compares it with the length of the message data.
        dataLength = inDataLength;
        clientCorrelator = inClientCorrelator;
        primaryTarget = inPrimaryTarget;
        flag = inFlag;
        operation = inOperation;
        operationCode = inOperationCode;
        status = inStatus;
    }

    private static short operationCode(FipSOperation inOperation) {
        byte[] two = new byte[2];
        inOperation.write(two, 0, false);
        // Joins the two bytes written at offset 0 big-endian, so 0x12 and 0x34 give 0x1234. The
        // 0xFF masks stop bytes of 0x80 or more from sign-extending.
        return (short) (((two[0] & 0xFF) << 8) | (two[1] & 0xFF));
    }

    public int getDataLength() {
        return dataLength;
    }

    public ClientCorrelator getClientCorrelator() {
        return clientCorrelator;
    }

    public FipSPrimaryTarget getPrimaryTarget() {
        return primaryTarget;
    }

    public FipSFlag getFlag() {
        return flag;
    }

    /** @return the operation constant, or null when the header was built from a bare code */
    public FipSOperation getOperation() {
        return operation;
    }

    public short getOperationCode() {
        return operationCode;
    }

    public FspResponseStatus getStatus() {
        return status;
    }
}
