package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fixed 32-byte header in front of every packet to and from the hardware server. All fields
 * are big-endian:
 * <pre>
 *  offset  size  field
 *   0      4     payload length (bytes after this header)
 *   4      2     virtual port
 *   6      2     hardware server command (0 = pass the FIPS message to the device on the port,
 *                1 = query the virtual ports, 2 = query the power controller (BPA) a port is
 *                cabled to; queries are answered by the hardware server itself)
 *   8      2     hardware server return code (answers only; 0 = successful)
 *  10      2     command time-out in milliseconds (0 = the hardware server's default)
 *  12      4     client correlator (sequence number; an answer repeats its request's)
 *  16      2     FIPS primary target (1 = service processor, 2 = hypervisor, 3 = power controller)
 *  18      2     FIPS flag
 *  20      2     FIPS operation (command code)
 *  22      2     FSP response status (answers only; 0 = no error)
 *  24      8     reserved, zero
 * </pre>
 */
public final class HardwareServerPacketHeader implements TraceAware {

    /**
     * Both parse and toBytes depend on this size. The fields below fill 24 bytes, and toBytes pads
     * the last 8 with zeros to reach 32.
     */
    public static final int HEADER_LENGTH = 32;

    /** Hardware server command: pass the FIPS message to the device behind the virtual port. */
    public static final short FORWARD_TO_DEVICE = 0x0000;

    /** Hardware server command: list the virtual ports and what is connected to each. */
    public static final short QUERY_VIRTUAL_PORTS = 0x0001;

    /** Hardware server command: name the power controller (BPA) the virtual port's device is cabled to. */
    public static final short QUERY_BPA_DATA = 0x0002;

    private final int length;
    private final short vport;
    private final short hwsCommand;
    private final short hwsReturnCode;
    private final short timeout;
    private final int correlator;
    private final short fipSPrimaryTarget;
    private final short fipSFlag;
    private final short fipSOperation;
    private final short fspResponseStatus;

    /**
     * The virtual port arrives as an int but is kept as 16 bits. The cast drops everything above
     * the low 16 bits that the header has room for.
     */
    public HardwareServerPacketHeader(int inLength, int inVport, short inHwsCommand, short inHwsReturnCode, short inTimeout,
            int inCorrelator, short inFipSPrimaryTarget, short inFipSFlag, short inFipSOperation, short inFspResponseStatus) {
        length = inLength;
        vport = (short) inVport;
        hwsCommand = inHwsCommand;
        hwsReturnCode = inHwsReturnCode;
        timeout = inTimeout;
        correlator = inCorrelator;
        fipSPrimaryTarget = inFipSPrimaryTarget;
        fipSFlag = inFipSFlag;
        fipSOperation = inFipSOperation;
        fspResponseStatus = inFspResponseStatus;
    }

    /**
     * Reads a header from the first 32 bytes of a packet.
     */
    public static HardwareServerPacketHeader parse(byte[] inBytes) throws HardwareServerMessageParseException {
        // Only the first 32 bytes are read, and any payload after them is left to the caller. A
        // null array is reported as zero bytes.
        if (inBytes == null || inBytes.length < HEADER_LENGTH) {
            throw new HardwareServerMessageParseException("A hardware server packet header needs " + HEADER_LENGTH + " bytes, got "
                + (inBytes == null ? 0 : inBytes.length) + ".");
        }
        // DataInputStream reads big-endian, which matches the header layout.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(inBytes, 0, HEADER_LENGTH));
        try {
            int len = in.readInt();
            short vp = in.readShort();
            short cmd = in.readShort();
            short rc = in.readShort();
            short tmo = in.readShort();
            int corr = in.readInt();
            short target = in.readShort();
            short flag = in.readShort();
            short op = in.readShort();
            short status = in.readShort();
            // The length is read as a signed int, so a value with the top bit set comes out
            // negative. Rejecting it here keeps callers from sizing a payload array with it. The
            // reserved bytes at offset 24 are neither read nor checked.
            if (len < 0) {
                throw new HardwareServerMessageParseException("Negative payload length " + len + " in hardware server packet header.");
            }
            return new HardwareServerPacketHeader(len, vp, cmd, rc, tmo, corr, target, flag, op, status);
        } catch (IOException e) {
            throw new HardwareServerMessageParseException("Caught exception reading the hardware server packet header: " + e, e);
        }
    }

    /** @return the 32 header bytes */
    public byte[] toBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(HEADER_LENGTH);
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            // This is the payload length only; it does not count these 32 header bytes.
            out.writeInt(length);
            out.writeShort(vport);
            out.writeShort(hwsCommand);
            out.writeShort(hwsReturnCode);
            out.writeShort(timeout);
            out.writeInt(correlator);
            out.writeShort(fipSPrimaryTarget);
            out.writeShort(fipSFlag);
            out.writeShort(fipSOperation);
            out.writeShort(fspResponseStatus);
            // The eight reserved bytes are always written as zero.
            out.writeLong(0L);
        } catch (IOException e) {
            // an in-memory stream does not fail
        }
        return bytes.toByteArray();
    }

    /** @return the payload length: the bytes that follow the header */
    public int getLength() {
        return length;
    }

    public int getVirtualPort() {
        return vport;
    }

    public short getHardwareServerCommand() {
        return hwsCommand;
    }

    public short getHardwareServerReturnCode() {
        return hwsReturnCode;
    }

    public short getTimeout() {
        return timeout;
    }

    public int getCorrelator() {
        return correlator;
    }

    public short getFipSPrimaryTarget() {
        return fipSPrimaryTarget;
    }

    public short getFipSFlag() {
        return fipSFlag;
    }

    public short getFipSOperation() {
        return fipSOperation;
    }

    public short getFspResponseStatus() {
        return fspResponseStatus;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("length", Integer.valueOf(length));
        attrs.put("vport", Short.valueOf(vport));
        attrs.put("hwsCommand", Short.valueOf(hwsCommand));
        attrs.put("hwsReturnCode", Short.valueOf(hwsReturnCode));
        attrs.put("timeout", Short.valueOf(timeout));
        attrs.put("correlator", Integer.valueOf(correlator));
        attrs.put("fipSPrimaryTarget", Short.valueOf(fipSPrimaryTarget));
        attrs.put("fipSFlag", Short.valueOf(fipSFlag));
        // Masking with 0xFFFF keeps a negative short from sign-extending, so operation 0x8001
        // shows as 0x8001 rather than 0xffff8001.
        attrs.put("fipSOperation", "0x" + Integer.toHexString(fipSOperation & 0xFFFF));
        attrs.put("fspResponseStatus", Short.valueOf(fspResponseStatus));
        return attrs;
    }

    public String toString() {
        return getClass().getSimpleName() + traceObjectAttributes();
    }
}
