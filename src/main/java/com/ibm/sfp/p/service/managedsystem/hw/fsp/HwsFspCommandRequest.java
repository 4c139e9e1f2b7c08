/*
 * Base for service processor commands sent through the hardware server. A subclass fixes the
 * operation code in its constructor and may override getDataBytes to supply a payload.
 * getFipSNetMessage builds the header from the payload length, the correlator, the FSP target, the
 * response-expected flag, the operation and a NO_ERROR status, then attaches the payload. The
 * timeout is stored and offered to subclasses through getTimeout but is not written into the
 * message built here.
 */
package com.ibm.sfp.p.service.managedsystem.hw.fsp;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.FipSFlag;
import com.ibm.sfp.p.service.managedsystem.hw.FipSNetMessage;
import com.ibm.sfp.p.service.managedsystem.hw.FipSNetMessageData;
import com.ibm.sfp.p.service.managedsystem.hw.FipSNetMessageHeader;
import com.ibm.sfp.p.service.managedsystem.hw.FipSOperation;
import com.ibm.sfp.p.service.managedsystem.hw.FipSPrimaryTarget;
import com.ibm.sfp.p.service.managedsystem.hw.FspResponseStatus;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerRequest;

import java.util.Map;

/**
 * A service processor command on its way to the hardware server: FIPS target FSP, the command's
 * operation code and time-out in the header, the command's data bytes as payload.
 */
public abstract class HwsFspCommandRequest extends HardwareServerRequest {

    private static final long serialVersionUID = 1L;

    /**
     * Not placed in the message built here; subclasses and callers read it through getTimeout.
     */
    private final short timeout;
    private final ClientCorrelator clientCorrelator;
    private final FipSOperation operation;

    protected HwsFspCommandRequest(PETrace inPETrace, int inVport, short inTimeout, ClientCorrelator inClientCorrelator,
            FipSOperation inOperation) {
        super(inPETrace, inVport);
        timeout = inTimeout;
        clientCorrelator = inClientCorrelator;
        operation = inOperation;
    }

    /** @return the command's data bytes; none unless overridden */
    protected byte[] getDataBytes() {
        // Returns a new empty array, so a command without a payload gets a header length of zero.
        return new byte[0];
    }

    protected short getTimeout() {
        return timeout;
    }

    protected FipSNetMessage getFipSNetMessage() {
        // The data is fetched once and used for both the header length and the payload, which
        // keeps the two in step even if an override builds new bytes on each call.
        byte[] data = getDataBytes();
        // The request header carries the NO_ERROR status and the response-expected flag, so an
        // answer is requested.
        FipSNetMessageHeader header = new FipSNetMessageHeader(data.length, clientCorrelator, FipSPrimaryTarget.FSP,
            FipSFlag.NETC_APP_RESPONSE_EXPECTED, operation, FspResponseStatus.NO_ERROR_0x0000);
        return new FipSNetMessage(header, new FipSNetMessageData(data));
    }

    public Map traceObjectAttributes() {
        // Adds this request's entries to the map returned by the superclass.
        Map attrs = super.traceObjectAttributes();
        attrs.put("operation", operation);
        attrs.put("timeout", Short.valueOf(timeout));
        attrs.put("clientCorrelator", clientCorrelator);
        return attrs;
    }
}
