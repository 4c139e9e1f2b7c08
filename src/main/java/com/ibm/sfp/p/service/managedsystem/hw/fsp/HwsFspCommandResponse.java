/*
 * Base for service processor answers read by the hardware server layer. parseHeader must run
 * before parsePayload: it records the FSP status, and parsePayload only hands the data to the
 * subclass's parseResponseData when that status is NO_ERROR. With the header unparsed the status
 * stays null and the data is skipped. getResponseStatus and commandCompletedSuccessfully combine
 * this status with the superclass's isBadResponse.
 */
package com.ibm.sfp.p.service.managedsystem.hw.fsp;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.FspCommandResponseStatus;
import com.ibm.sfp.p.service.managedsystem.hw.FspCommandResponseStatusImpl;
import com.ibm.sfp.p.service.managedsystem.hw.FspResponseStatus;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerMessageParseException;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerPacketHeader;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerResponse;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Map;

/**
 * A service processor's answer: the FSP response status from the packet header and, when it is
 * NO_ERROR, the response data in the payload, which the subclass reads.
 */
public abstract class HwsFspCommandResponse extends HardwareServerResponse {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null until parseHeader runs, and a null status counts as unsuccessful.
     */
    private FspResponseStatus fspStatus = null;

    protected HwsFspCommandResponse(PETrace inPETrace, ClientCorrelator inClientCorrelator) {
        super(inPETrace, inClientCorrelator);
    }

    protected void parseHeader(HardwareServerPacketHeader inHeader) throws HardwareServerMessageParseException {
        fspStatus = FspResponseStatus.valueOf(inHeader.getFspResponseStatus());
    }

    protected void parsePayload(byte[] inPayload) throws HardwareServerMessageParseException {
        // Error answers, and answers whose header was never parsed, ignore the payload entirely.
        if (fspStatus != FspResponseStatus.NO_ERROR_0x0000) {
            return;
        }
        // DataInputStream reads multi-byte values big-endian, so subclasses parse the payload in
        // that order.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(inPayload));
        try {
            parseResponseData(in);
        } catch (IOException e) {
            throw new HardwareServerMessageParseException("Caught exception reading the " + getClass().getSimpleName() + " data: " + e, e);
        } catch (HardwareServerMessageParseException e) {
            // Rethrown unchanged so that a parse error raised by the subclass is not wrapped a
            // second time.
            throw e;
        } catch (Exception e) {
            // Any other failure, such as a runtime exception in the subclass, is wrapped with the
            // concrete class name for tracing.
            throw new HardwareServerMessageParseException("Caught exception reading the " + getClass().getSimpleName() + " data: " + e, e);
        }
    }

    /** Reads the response data of a successful answer. */
    protected abstract void parseResponseData(DataInputStream in) throws Exception;

    public FspCommandResponseStatus getResponseStatus() {
        // A bad response from the superclass overrides the FSP status and is reported as
        // HARDWARE_SERVER_ERROR.
        return new FspCommandResponseStatusImpl(isBadResponse() ? FspResponseStatus.HARDWARE_SERVER_ERROR : fspStatus);
    }

    public boolean commandCompletedSuccessfully() {
        // Success requires both a good hardware server response and a NO_ERROR status from the
        // service processor.
        return !isBadResponse() && fspStatus == FspResponseStatus.NO_ERROR_0x0000;
    }

    /** Reads a location code written as a length byte and ASCII text. */
    protected static com.ibm.sfp.p.service.utils.LocationCode readLocationCode(DataInputStream in) throws Exception {
        // The length byte is read unsigned, so it ranges from 0 to 255; a length of 0x0A reads ten
        // bytes. readFully throws EOFException if fewer bytes remain.
        byte[] loc = new byte[in.readUnsignedByte()];
        in.readFully(loc);
        // A zero length returns null instead of parsing an empty location code.
        return loc.length > 0 ? com.ibm.sfp.p.service.utils.LocationCode.parse(loc) : null;
    }

    public Map traceObjectAttributes() {
        Map attrs = super.traceObjectAttributes();
        // The entry is null when the header has not been parsed.
        attrs.put("fspStatus", fspStatus);
        return attrs;
    }
}
