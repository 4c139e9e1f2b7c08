/*
 * Parses the reply to a health-check command. The payload is a leading status byte, then a count,
 * then that many fixed-size FRU entries, each naming a cage, a FRU and a status value. The overall
 * flag and the entry array go into a HealthCheckReturnDataImpl that getReturnData exposes once
 * parsing succeeds.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerMessageParseException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The power controller's answer to the BPC "HEALTH CHECK" command.
 */
public class HwsHealthCheckResponse extends BpcCommandResponse implements HealthCheckReturn {

    private static final long serialVersionUID = 1L;

    private final HealthCheckInputData inputData;
    private HealthCheckReturnData returnData = null;

    public HwsHealthCheckResponse(PETrace inPETrace, HealthCheckInputData inInputData) {
        super(inPETrace, inInputData.getClientCorrelator());
        inputData = inInputData;
    }

    public BpcCommandReturnCode getReturnCode() {
        return getBpcCommandReturnCode();
    }

    public HealthCheckReturnData getReturnData() {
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
            // Only a status byte of 0x00 counts as healthy, and any other value yields false.
            boolean healthy = in.readByte() == 0x00;
            // Read unsigned, so the count runs from 0 to 255, and a count of 0 gives an empty
            // array.
            int count = in.readUnsignedByte();
            HealthCheckFruStatus[] fruStatus = new HealthCheckFruStatus[count];
            // Each entry takes three bytes (cage, FRU, status), so the payload needs 2 + 3 × count
            // bytes. For example, count 2 needs 8 bytes, and fewer ends in an EOFException that is
            // wrapped below.
            for (int i = 0; i < count; i++) {
                CageId cageId = CageId.evaluate(in.readByte());
                FruId fruId = FruId.evaluate(in.readByte());
                fruStatus[i] = new HealthCheckFruStatus(cageId, fruId, in.readUnsignedByte());
            }
            // Built only after every entry is read, so a truncated payload leaves returnData
            // unchanged.
            returnData = new HealthCheckReturnDataImpl(healthy, fruStatus);
        } catch (IOException e) {
            throw new HardwareServerMessageParseException("Caught exception reading the BPC \"HEALTH CHECK\" return data: " + e, e);
        } catch (Exception e) {
            throw new HardwareServerMessageParseException("Caught exception reading the BPC \"HEALTH CHECK\" return data: " + e, e);
        }
    }

    public String toString() {
        return super.toString() + (returnData != null ? "\n" + returnData : "");
    }
}
