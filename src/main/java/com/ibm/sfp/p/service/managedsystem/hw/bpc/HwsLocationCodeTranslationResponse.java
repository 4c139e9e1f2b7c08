/*
 * Parses the reply to a location-code translation command into a cage, an optional FRU and an
 * optional location code, read in that order. The location code is length-prefixed by one unsigned
 * byte, so the payload is three bytes plus that length. The values are combined in a
 * LocationCodeTranslationReturnDataImpl exposed through getReturnData.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerMessageParseException;
import com.ibm.sfp.p.service.utils.LocationCode;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The power controller's answer to the BPC "LOCATION CODE TRANSLATION" command.
 */
public class HwsLocationCodeTranslationResponse extends BpcCommandResponse implements LocationCodeTranslationReturn {

    private static final long serialVersionUID = 1L;

    private final LocationCodeTranslationInputData inputData;
    private LocationCodeTranslationReturnData returnData = null;

    public HwsLocationCodeTranslationResponse(PETrace inPETrace, LocationCodeTranslationInputData inInputData) {
        super(inPETrace, inInputData.getClientCorrelator());
        inputData = inInputData;
    }

    public BpcCommandReturnCode getReturnCode() {
        return getBpcCommandReturnCode();
    }

    public LocationCodeTranslationReturnData getReturnData() {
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
            CageId cageId = CageId.evaluate(in.readByte());
            byte fruByte = in.readByte();
            // A FRU byte of 0 is never passed to FruId.evaluate and yields a null FruId instead.
            FruId fruId = fruByte != 0 ? FruId.evaluate(fruByte) : null;
            // Read unsigned, so the location code can be 0 to 255 bytes long.
            int len = in.readUnsignedByte();
            LocationCode locationCode = null;
            // With a length of 0 no bytes follow and the location code stays null. With a length
            // of 5, five bytes go to LocationCode.parse, and a payload shorter than 3 + 5 bytes
            // fails with EOFException.
            if (len > 0) {
                byte[] locBytes = new byte[len];
                in.readFully(locBytes);
                locationCode = LocationCode.parse(locBytes);
            }
            // Reached only after every field is read, so a failed parse leaves returnData
            // unchanged.
            returnData = new LocationCodeTranslationReturnDataImpl(cageId, fruId, locationCode);
        } catch (IOException e) {
            throw new HardwareServerMessageParseException("Caught exception reading the BPC \"LOCATION CODE TRANSLATION\" return data: " + e, e);
        } catch (Exception e) {
            throw new HardwareServerMessageParseException("Caught exception reading the BPC \"LOCATION CODE TRANSLATION\" return data: " + e, e);
        }
    }

    public String toString() {
        return super.toString() + (returnData != null ? "\n" + returnData : "");
    }
}
