/*
 * Parses the reply to a query-FRU-redundancy command, whose one-byte payload
 * FruRedundancy.evaluate turns into a value held in a QueryFruRedundancyReturnDataImpl. Callers
 * read it through getReturnData, which returns null until a non-empty payload has been parsed.
 * Success is judged from the base class's return code.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerMessageParseException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The power controller's answer to the BPC "QUERY P/T FRU REDUNDANCY" command.
 */
public class HwsQueryFruRedundancyResponse extends BpcCommandResponse implements QueryFruRedundancyReturn {

    private static final long serialVersionUID = 1L;

    private final QueryFruRedundancyInputData inputData;
    private QueryFruRedundancyReturnData returnData = null;

    public HwsQueryFruRedundancyResponse(PETrace inPETrace, QueryFruRedundancyInputData inInputData) {
        super(inPETrace, inInputData.getClientCorrelator());
        inputData = inInputData;
    }

    public BpcCommandReturnCode getReturnCode() {
        return getBpcCommandReturnCode();
    }

    public QueryFruRedundancyReturnData getReturnData() {
        return returnData;
    }

    public boolean commandCompletedSuccessfully() {
        return !isBadResponse() && getBpcCommandReturnCode() == BpcCommandReturnCode.COMMAND_SUCCESSFUL;
    }

    public void parseBpcCommandReturnData(byte[] inBpcCmdReturnData) throws HardwareServerMessageParseException {
        // Null or empty input is not treated as an error and leaves returnData as it was.
        if (inBpcCmdReturnData == null || inBpcCmdReturnData.length == 0) {
            return;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(inBpcCmdReturnData));
        try {
            // Only the first byte is used, and any trailing bytes are ignored.
            FruRedundancy fruRedundancy = FruRedundancy.evaluate(in.readByte());
            returnData = new QueryFruRedundancyReturnDataImpl(fruRedundancy);
        } catch (IOException e) {
            // Read failures and any exception from evaluate both end up as a
            // HardwareServerMessageParseException with the cause attached.
            throw new HardwareServerMessageParseException("Caught exception reading the BPC \"QUERY P/T FRU REDUNDANCY\" return data: " + e, e);
        } catch (Exception e) {
            throw new HardwareServerMessageParseException("Caught exception reading the BPC \"QUERY P/T FRU REDUNDANCY\" return data: " + e, e);
        }
    }

    public String toString() {
        return super.toString() + (returnData != null ? "\n" + returnData : "");
    }
}
