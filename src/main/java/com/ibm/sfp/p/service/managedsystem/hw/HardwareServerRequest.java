package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A packet to the hardware server: the 32-byte header (see HardwareServerPacketHeader) followed by
 * the payload. Subclasses give the FIPS message (device commands) or the query payload.
 */
public abstract class HardwareServerRequest implements TraceAware, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Because the field is transient, the trace is null after deserialization until it is set
     * again.
     */
    protected transient PETrace peTrace;
    private final int vport;

    protected HardwareServerRequest(PETrace inPETrace, int inVport) {
        peTrace = inPETrace;
        vport = inVport;
    }

    public int getVirtualPort() {
        return vport;
    }

    /** @return the hardware server command of the header; FORWARD_TO_DEVICE unless overridden */
    protected short getHardwareServerCommand() {
        return HardwareServerPacketHeader.FORWARD_TO_DEVICE;
    }

    /** @return the command time-out in milliseconds for the header; 0 for the default */
    protected short getTimeout() {
        return 0;
    }

    /**
     * Query commands are answered by the hardware server itself and may go over any virtual port.
     */
    public boolean isQueryCommand() {
        // Any command other than FORWARD_TO_DEVICE counts as a query, so a newly added command
        // constant is treated as one too.
        return getHardwareServerCommand() != HardwareServerPacketHeader.FORWARD_TO_DEVICE;
    }

    /** @return the FIPS message this request carries */
    protected abstract FipSNetMessage getFipSNetMessage();

    /** @return the packet: header and payload */
    public byte[] toBytes() {
        FipSNetMessage msg = getFipSNetMessage();
        FipSNetMessageHeader fipSHeader = msg.getHeader();
        byte[] data = msg.getData().getBytes();
        // The header length is the payload alone. A 20-byte payload gives length 20 and a 52-byte
        // packet, while the query requests, which have no payload, give length 0 and a bare
        // 32-byte packet. The return code is sent as 0 because only answers carry one, and a
        // missing FIPS status is also sent as 0.
        HardwareServerPacketHeader header = new HardwareServerPacketHeader(data.length, vport, getHardwareServerCommand(),
            (short) 0, getTimeout(), fipSHeader.getClientCorrelator().getCorrelatorValue(),
            fipSHeader.getPrimaryTarget().toShort(), fipSHeader.getFlag().toShort(), fipSHeader.getOperationCode(),
            fipSHeader.getStatus() != null ? fipSHeader.getStatus().toShort() : 0);
        byte[] headerBytes = header.toBytes();
        byte[] packet = new byte[headerBytes.length + data.length];
        System.arraycopy(headerBytes, 0, packet, 0, headerBytes.length);
        System.arraycopy(data, 0, packet, headerBytes.length, data.length);
        return packet;
    }

    /**
     * Writes a packet to the trace as a hex dump, with its parsed header.
     *
     * @param isRequest true for a packet sent, false for one received
     */
    public static void dump(Object inSource, PETrace inPETrace, byte[] inPacket, boolean isRequest) {
        if (inPETrace == null || inPacket == null) {
            return;
        }
        String what = isRequest ? "Request packet to hardware server" : "Response packet from hardware server";
        inPETrace.traceMessage(inSource, "dump", what + " (" + inPacket.length + " bytes):");
        // Shorter packets are dumped without a header line. A header that fails to parse is traced
        // as its exception, so dumping does not throw for it.
        if (inPacket.length >= HardwareServerPacketHeader.HEADER_LENGTH) {
            try {
                inPETrace.traceMessage(inSource, "dump", HardwareServerPacketHeader.parse(inPacket).toString());
            } catch (HardwareServerMessageParseException e) {
                inPETrace.traceMessage(inSource, "dump", e.toString());
            }
        }
        inPETrace.dumpBytes(inPacket, PETrace.HexDumpFormat.SIXTEEN_BY_FOUR);
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("vport", Integer.valueOf(vport));
        attrs.put("hwsCommand", Short.valueOf(getHardwareServerCommand()));
        return attrs;
    }

    public String toString() {
        return getClass().getSimpleName() + traceObjectAttributes();
    }
}
