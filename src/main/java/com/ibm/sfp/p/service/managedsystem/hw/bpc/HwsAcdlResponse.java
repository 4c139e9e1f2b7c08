/*
 * Holds the answer to an auto code download command and parses its return bytes. The constructor
 * ties the response to the request's correlator and keeps the input data, because parsing needs
 * its location format to know how each FRU entry is laid out. parseBpcCommandReturnData fills
 * returnData. commandCompletedSuccessfully and toString read the state set by the superclass and
 * by this parse.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerMessageParseException;
import com.ibm.sfp.p.service.utils.LocationCode;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The power controller's answer to the BPC "BPC_ACDL" command.
 */
public class HwsAcdlResponse extends BpcCommandResponse implements AutoCodeDownloadReturn {

    private static final long serialVersionUID = 1L;

    private final AutoCodeDownloadInputData inputData;
    /**
     * Stays null until non-empty return data is parsed without error.
     */
    private AutoCodeDownloadReturnData returnData = null;

    public HwsAcdlResponse(PETrace inPETrace, AutoCodeDownloadInputData inInputData) {
        // inInputData must not be null: its correlator is read here and its location format is
        // read during parsing.
        super(inPETrace, inInputData.getClientCorrelator());
        inputData = inInputData;
    }

    public BpcCommandReturnCode getReturnCode() {
        return getBpcCommandReturnCode();
    }

    public AutoCodeDownloadReturnData getReturnData() {
        return returnData;
    }

    public boolean commandCompletedSuccessfully() {
        // Needs both a well-formed response from the superclass and the COMMAND_SUCCESSFUL return
        // code.
        return !isBadResponse() && getBpcCommandReturnCode() == BpcCommandReturnCode.COMMAND_SUCCESSFUL;
    }

    public void parseBpcCommandReturnData(byte[] inBpcCmdReturnData) throws HardwareServerMessageParseException {
        // With no data, the method returns early and getReturnData stays null.
        if (inBpcCmdReturnData == null || inBpcCmdReturnData.length == 0) {
            return;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(inBpcCmdReturnData));
        try {
            int acdlState = in.readUnsignedByte();
            // The count byte is optional: if only the state byte arrived, count is 0 and the FRU
            // array is empty.
            int count = in.available() > 0 ? in.readUnsignedByte() : 0;
            AcdlFruStatus[] fruStatus = new AcdlFruStatus[count];
            for (int i = 0; i < count; i++) {
                // Entry layout depends on the request's format. With LOCATION_CODE an entry is a
                // length byte, that many code bytes and a status byte; otherwise it is cage id,
                // FRU id and status, one byte each. Example: in cage format with count 2, the data
                // is 1 + 1 + 2 × 3 = 8 bytes.
                if (inputData.getLocationFormatByte() == LocationFormatByte.LOCATION_CODE) {
                    byte[] locBytes = new byte[in.readUnsignedByte()];
                    // readFully throws EOFException if fewer bytes remain, and the catch below
                    // turns that into a parse exception.
                    in.readFully(locBytes);
                    fruStatus[i] = new AcdlFruStatus(null, null, LocationCode.parse(locBytes), in.readUnsignedByte());
                } else {
                    CageId cageId = CageId.evaluate(in.readByte());
                    FruId fruId = FruId.evaluate(in.readByte());
                    // Cage-format entries carry no location code, and location entries carry no
                    // cage or FRU id.
                    fruStatus[i] = new AcdlFruStatus(cageId, fruId, null, in.readUnsignedByte());
                }
            }
            // Assigned only after every entry has been read, so a failure part-way through leaves
            // returnData as it was.
            returnData = new AutoCodeDownloadReturnDataImpl(acdlState, fruStatus);
        } catch (IOException e) {
            throw new HardwareServerMessageParseException("Caught exception reading the BPC \"BPC_ACDL\" return data: " + e, e);
        } catch (Exception e) {
            // Wraps any other exception raised while decoding with the same message, so callers
            // see only HardwareServerMessageParseException.
            throw new HardwareServerMessageParseException("Caught exception reading the BPC \"BPC_ACDL\" return data: " + e, e);
        }
    }

    public String toString() {
        // Adds the parsed data on a new line only when there is some.
        return super.toString() + (returnData != null ? "\n" + returnData : "");
    }
}
