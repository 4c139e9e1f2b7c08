/*
 * Parses the reply to a lock command into a locked flag and, when locked, the owner's MTMS. The
 * owner field's size is taken from LockInputData.MTMS_FIELD_LENGTH, so request and reply use the
 * same field length. The result is stored in returnData and read through getReturnData, which
 * stays null for an empty payload.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerMessageParseException;
import com.ibm.sfp.p.service.utils.Mtms;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The power controller's answer to the BPC "BPC_LOCK" command.
 */
public class HwsLockResponse extends BpcCommandResponse implements LockReturn {

    private static final long serialVersionUID = 1L;

    private final LockInputData inputData;
    private LockReturnData returnData = null;

    public HwsLockResponse(PETrace inPETrace, LockInputData inInputData) {
        super(inPETrace, inInputData.getClientCorrelator());
        inputData = inInputData;
    }

    public BpcCommandReturnCode getReturnCode() {
        return getBpcCommandReturnCode();
    }

    public LockReturnData getReturnData() {
        return returnData;
    }

    public boolean commandCompletedSuccessfully() {
        return !isBadResponse() && getBpcCommandReturnCode() == BpcCommandReturnCode.COMMAND_SUCCESSFUL;
    }

    public void parseBpcCommandReturnData(byte[] inBpcCmdReturnData) throws HardwareServerMessageParseException {
        if (inBpcCmdReturnData == null || inBpcCmdReturnData.length == 0) {
            return;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(inBpcCmdReturnData));
        try {
            // Only 0x01 means locked, and any other first byte gives false.
            boolean locked = in.readByte() == 0x01;
            Mtms lockOwner = null;
            // The owner is read only when the lock is held and the remaining bytes cover a full
            // MTMS field. For a byte-array stream, available reports exactly the bytes left, so a
            // short or missing owner field gives a null owner instead of a parse failure.
            if (locked && in.available() >= LockInputData.MTMS_FIELD_LENGTH) {
                byte[] mtmsBytes = new byte[LockInputData.MTMS_FIELD_LENGTH];
                in.readFully(mtmsBytes);
                lockOwner = Mtms.parse(mtmsBytes);
            }
            // Assigned only after every read succeeds, so an exception leaves the previous value
            // in place.
            returnData = new LockReturnDataImpl(locked, lockOwner);
        } catch (IOException e) {
            throw new HardwareServerMessageParseException("Caught exception reading the BPC \"BPC_LOCK\" return data: " + e, e);
        } catch (Exception e) {
            throw new HardwareServerMessageParseException("Caught exception reading the BPC \"BPC_LOCK\" return data: " + e, e);
        }
    }

    public String toString() {
        return super.toString() + (returnData != null ? "\n" + returnData : "");
    }
}
