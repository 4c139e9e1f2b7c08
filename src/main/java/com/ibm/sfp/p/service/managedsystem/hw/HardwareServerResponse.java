package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An answer packet from the hardware server. parse reads the 32-byte header, checks that the
 * answer belongs to the request (same client correlator), takes the hardware server return code and
 * hands the payload to the subclass when the hardware server delivered the request.
 */
public abstract class HardwareServerResponse implements TraceAware, Serializable {

    private static final long serialVersionUID = 1L;

    protected transient PETrace peTrace;
    private final ClientCorrelator clientCorrelator;
    /**
     * This starts as NO_RESPONSE so that isBadResponse stays true until an answer parses.
     */
    private HardwareServerReturnCode hwsRc = HardwareServerReturnCode.NO_RESPONSE;
    private HardwareServerPacketHeader header = null;

    protected HardwareServerResponse(PETrace inPETrace, ClientCorrelator inClientCorrelator) {
        peTrace = inPETrace;
        clientCorrelator = inClientCorrelator;
    }

    public ClientCorrelator getClientCorrelator() {
        return clientCorrelator;
    }

    /**
     * Reads an answer packet (header and payload).
     */
    public void parse(byte[] inPacket) throws HardwareServerMessageParseException {
        // The header is kept even when a check below throws. getHeader may then return a header
        // while the return code still says NO_RESPONSE.
        header = HardwareServerPacketHeader.parse(inPacket);
        // Without a correlator to compare, any answer is accepted.
        if (clientCorrelator != null && header.getCorrelator() != clientCorrelator.getCorrelatorValue()) {
            throw new HardwareServerMessageParseException("The answer's client correlator " + header.getCorrelator()
                + " does not match the request's " + clientCorrelator.getCorrelatorValue() + ".");
        }
        // Payload bytes beyond the announced length are ignored, and fewer bytes than announced
        // are rejected.
        int available = inPacket.length - HardwareServerPacketHeader.HEADER_LENGTH;
        if (available < header.getLength()) {
            throw new HardwareServerMessageParseException("The answer holds " + available + " payload bytes, the header announces "
                + header.getLength() + ".");
        }
        byte[] payload = new byte[header.getLength()];
        System.arraycopy(inPacket, HardwareServerPacketHeader.HEADER_LENGTH, payload, 0, payload.length);
        // The return code is set only after the checks above pass. An unlisted value becomes
        // UNKNOWN.
        hwsRc = HardwareServerReturnCode.evaluate(header.getHardwareServerReturnCode());
        // parseHeader runs for every answer that passes the checks, even one the hardware server
        // did not deliver. The payload is read only on success.
        parseHeader(header);
        if (hwsRc == HardwareServerReturnCode.COMMAND_SUCCESSFUL) {
            parsePayload(payload);
        }
    }

    /** Lets subclasses take fields from the header (the FSP response status) before the payload. */
    protected void parseHeader(HardwareServerPacketHeader inHeader) throws HardwareServerMessageParseException {
    }

    /** Reads the payload of an answer that the hardware server delivered. */
    protected abstract void parsePayload(byte[] inPayload) throws HardwareServerMessageParseException;

    /** @return the parsed header, or null before parse */
    protected HardwareServerPacketHeader getHeader() {
        return header;
    }

    /** @return true when the hardware server did not deliver the request (or no answer was parsed) */
    public boolean isBadResponse() {
        return hwsRc != HardwareServerReturnCode.COMMAND_SUCCESSFUL;
    }

    /** @return the hardware server return code of the answer */
    public HardwareServerReturnCode getBadResponseReturnCode() {
        return hwsRc;
    }

    public static void dump(Object inSource, PETrace inPETrace, byte[] inPacket, boolean isRequest) {
        HardwareServerRequest.dump(inSource, inPETrace, inPacket, isRequest);
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("clientCorrelator", clientCorrelator);
        attrs.put("hwsRc", hwsRc);
        return attrs;
    }
}
