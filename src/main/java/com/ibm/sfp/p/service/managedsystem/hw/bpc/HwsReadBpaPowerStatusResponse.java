/*
 * Parses the reply to a read-BPA-power-status command, whose layout depends on the command version
 * held in the input data. Four unsigned bytes always come first: BPA state, cages powered on,
 * cages installed and a flags byte. Depending on the version, an IBF byte and then a two-byte
 * access-filter value may follow. The values go into a ReadBpaPowerStatusReturnDataImpl exposed
 * through getReturnData.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerMessageParseException;
import com.ibm.sfp.p.service.managedsystem.hw.InterfaceVersionFamily;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The power controller's answer to the BPC "READ BPA POWER STATUS" command.
 */
public class HwsReadBpaPowerStatusResponse extends BpcCommandResponse implements ReadBpaPowerStatusReturn {

    private static final long serialVersionUID = 1L;

    private final ReadBpaPowerStatusInputData inputData;
    private final InterfaceVersionFamily family;
    private ReadBpaPowerStatusReturnData returnData = null;

    public HwsReadBpaPowerStatusResponse(PETrace inPETrace, InterfaceVersionFamily inFamily, ReadBpaPowerStatusInputData inInputData) {
        super(inPETrace, inInputData.getClientCorrelator());
        inputData = inInputData;
        family = inFamily;
    }

    public BpcCommandReturnCode getReturnCode() {
        return getBpcCommandReturnCode();
    }

    public ReadBpaPowerStatusReturnData getReturnData() {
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
            int bpaState = in.readUnsignedByte();
            int cagesPoweredOn = in.readUnsignedByte();
            int cagesInstalled = in.readUnsignedByte();
            int flags = in.readUnsignedByte();
            // Left null when the version omits the field, so callers can tell "not reported" from
            // false or zero.
            Boolean ibfInstalled = null;
            Integer accessFilterHours = null;
            // The layout is chosen from the input data's version rather than from the payload, so
            // the constructor must receive input data carrying the version the request used.
            ReadBpaPowerStatusVersion version = inputData.getCommandVersion();
            if (version == ReadBpaPowerStatusVersion.STANDARD_AND_IBF_STATUS || version == ReadBpaPowerStatusVersion.STANDARD_IBF_AND_ACCESS_FILTER_STATUS) {
                // Read before the access-filter value, and only 0x01 means installed.
                ibfInstalled = Boolean.valueOf(in.readByte() == 0x01);
            }
            if (version == ReadBpaPowerStatusVersion.STANDARD_AND_ACCESS_FILTER_STATUS || version == ReadBpaPowerStatusVersion.STANDARD_IBF_AND_ACCESS_FILTER_STATUS) {
                // Two bytes read big-endian and unsigned, giving 0 to 65535. With both optional
                // fields, the payload is 4 + 1 + 2 = 7 bytes.
                accessFilterHours = Integer.valueOf(in.readUnsignedShort());
            }
            // Bits 0x01 and 0x02 of the flags byte become the two booleans, and the higher bits
            // are ignored. For example, flags 0x02 gives false and then true.
            returnData = new ReadBpaPowerStatusReturnDataImpl(bpaState, cagesPoweredOn, cagesInstalled, (flags & 0x01) != 0,
                (flags & 0x02) != 0, ibfInstalled, accessFilterHours);
        } catch (IOException e) {
            throw new HardwareServerMessageParseException("Caught exception reading the BPC \"READ BPA POWER STATUS\" return data: " + e, e);
        } catch (Exception e) {
            throw new HardwareServerMessageParseException("Caught exception reading the BPC \"READ BPA POWER STATUS\" return data: " + e, e);
        }
    }

    public String toString() {
        return super.toString() + (returnData != null ? "\n" + returnData : "");
    }
}
