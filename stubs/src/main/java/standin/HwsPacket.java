// Stand-in for the console host: one packet of the hardware server protocol (32-byte header and
// payload), read from and written to a socket by the stand-in hardware server.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Header fields, all big-endian: payload length (4), virtual port (2), hardware server command
 * (2: 0 pass to the device, 1 list the virtual ports, 2 name the BPA a port is cabled to), hardware
 * server return code (2), time-out
 * (2), client correlator (4), FIPS primary target (2), FIPS flag (2), FIPS operation (2), FSP
 * response status (2), 8 reserved bytes.
 */
final class HwsPacket {

    static final int HEADER_LENGTH = 32;
    static final short CMD_FORWARD = 0;
    static final short CMD_QUERY_VPORTS = 1;
    static final short CMD_QUERY_BPA_DATA = 2;
    static final short FLAG_RESPONSE = 2;

    int vport;
    short hwsCommand;
    short hwsRc;
    short timeout;
    int correlator;
    short target;
    short flag;
    short operation;
    short fspStatus;
    byte[] payload = new byte[0];

    /** @return the packet read, or null at the end of the stream */
    static HwsPacket read(InputStream in) throws IOException {
        DataInputStream din = new DataInputStream(in);
        byte[] header = new byte[HEADER_LENGTH];
        int first = din.read();
        if (first < 0) {
            return null;
        }
        header[0] = (byte) first;
        din.readFully(header, 1, HEADER_LENGTH - 1);
        DataInputStream h = new DataInputStream(new java.io.ByteArrayInputStream(header));
        HwsPacket p = new HwsPacket();
        int length = h.readInt();
        p.vport = h.readUnsignedShort();
        p.hwsCommand = h.readShort();
        p.hwsRc = h.readShort();
        p.timeout = h.readShort();
        p.correlator = h.readInt();
        p.target = h.readShort();
        p.flag = h.readShort();
        p.operation = h.readShort();
        p.fspStatus = h.readShort();
        if (length < 0 || length > 1 << 20) {
            throw new IOException("bad payload length " + length);
        }
        p.payload = new byte[length];
        din.readFully(p.payload);
        return p;
    }

    /** An answer to this request, with the same port, correlator, target and operation. */
    HwsPacket answer(short inHwsRc, short inFspStatus, byte[] inPayload) {
        HwsPacket a = new HwsPacket();
        a.vport = vport;
        a.hwsCommand = hwsCommand;
        a.hwsRc = inHwsRc;
        a.timeout = timeout;
        a.correlator = correlator;
        a.target = target;
        a.flag = FLAG_RESPONSE;
        a.operation = operation;
        a.fspStatus = inFspStatus;
        a.payload = inPayload != null ? inPayload : new byte[0];
        return a;
    }

    void write(OutputStream out) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(HEADER_LENGTH + payload.length);
        DataOutputStream d = new DataOutputStream(bytes);
        d.writeInt(payload.length);
        d.writeShort(vport);
        d.writeShort(hwsCommand);
        d.writeShort(hwsRc);
        d.writeShort(timeout);
        d.writeInt(correlator);
        d.writeShort(target);
        d.writeShort(flag);
        d.writeShort(operation);
        d.writeShort(fspStatus);
        d.writeLong(0L);
        d.write(payload);
        out.write(bytes.toByteArray());
        out.flush();
    }
}
