package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.MtmsParseException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The hardware server's list of virtual ports. Payload: a 2-byte record count, then per record
 * (22 bytes): 2-byte virtual port, 1-byte kind (1 = system service processor, 2 = power
 * controller), 1-byte role or side (system: 1 = primary, 2 = secondary; power controller:
 * 0x0A = side A, 0x0B = side B), 1-byte interface family (1 = eclipz, 2 = squadrons), 1-byte
 * interface version number, 16-byte MTMS in ASCII, blank padded.
 */
public class HwsQueryVirtualPortsResponse extends HardwareServerResponse {

    private static final long serialVersionUID = 1L;

    public static final byte KIND_CEC_FSP = 1;
    public static final byte KIND_BPA_FSP = 2;

    /**
     * Filled in by parsePayload in arrival order; each call appends to it and never clears it.
     */
    private final List<FspConnectionPort> ports = new ArrayList<FspConnectionPort>();

    public HwsQueryVirtualPortsResponse(PETrace inPETrace, ClientCorrelator inClientCorrelator) {
        super(inPETrace, inClientCorrelator);
    }

    protected void parsePayload(byte[] inPayload) throws HardwareServerMessageParseException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(inPayload));
        try {
            // Unsigned count, 0 to 65535. Three records need 2 + 3 * 22 = 68 bytes; fewer gives an
            // EOFException, and extra trailing bytes are ignored.
            int count = in.readUnsignedShort();
            for (int i = 0; i < count; i++) {
                int vport = in.readUnsignedShort();
                // Every field is read before the kind is checked, so each record consumes exactly
                // 22 bytes.
                byte kind = in.readByte();
                byte roleOrSide = in.readByte();
                byte familyByte = in.readByte();
                int ifVersion = in.readUnsignedByte();
                byte[] mtmsBytes = new byte[16];
                in.readFully(mtmsBytes);
                Mtms mtms = Mtms.parse(mtmsBytes);
                // Any family byte but 2 is taken as ECLIPZ.
                InterfaceVersionFamily family = familyByte == 2 ? InterfaceVersionFamily.SQUADRONS : InterfaceVersionFamily.ECLIPZ;
                // Records of other kinds are read and dropped.
                if (kind == KIND_CEC_FSP) {
                    ports.add(new CecFspConnectionPort(vport, mtms, FspRole.evaluate(roleOrSide), family, ifVersion));
                } else if (kind == KIND_BPA_FSP) {
                    // Side bytes other than 0x0A and 0x0B give UNKNOWN rather than an error.
                    BpaFspConnectionPort.BpaSide side = roleOrSide == 0x0A ? BpaFspConnectionPort.BpaSide.A
                        : roleOrSide == 0x0B ? BpaFspConnectionPort.BpaSide.B : BpaFspConnectionPort.BpaSide.UNKNOWN;
                    ports.add(new BpaFspConnectionPort(vport, mtms, side, family));
                }
            }
        } catch (IOException e) {
            throw new HardwareServerMessageParseException("Caught exception reading the virtual port list: " + e, e);
        } catch (MtmsParseException e) {
            throw new HardwareServerMessageParseException("Caught exception reading the virtual port list: " + e, e);
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException raised while building a port surfaces as the same parse
            // exception.
            throw new HardwareServerMessageParseException("Caught exception reading the virtual port list: " + e, e);
        }
    }

    /** @return the ports listed in the answer, in the hardware server's order */
    public List<FspConnectionPort> getPorts() {
        // The live list, not a copy.
        return ports;
    }
}
