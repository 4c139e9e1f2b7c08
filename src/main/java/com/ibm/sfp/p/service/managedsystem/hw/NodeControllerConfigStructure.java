/*
 * Holds one node-controller record of the "get node controller config" response and parses it from
 * a stream. read takes the role byte, a 16-bit status word, the PSI link role byte and last a
 * location code with a length prefix, in that order. The fields are final and set only by the
 * constructor, and the getters and the trace map expose them.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;
import com.ibm.sfp.p.service.utils.LocationCode;

import java.io.DataInputStream;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A node controller (service processor) as the "get node controller config" command reports it. Record: role (1 primary, 2 secondary), status bits (2 bytes, see NodeControllerStatusBitmask), PSI link role (0 none, 1 primary, 2 backup), location code length, location code.
 */
public class NodeControllerConfigStructure implements TraceAware, Serializable {

    private static final long serialVersionUID = 1L;

    private final FspRole fspRole;
    private final NodeControllerStatusBitmask nodeControllerStatusBitmask;
    private final PsiLinkRoleState psiLinkRoleState;
    private final LocationCode nodeControllerLocationCode;

    public NodeControllerConfigStructure(FspRole inFspRole, NodeControllerStatusBitmask inNodeControllerStatusBitmask, PsiLinkRoleState inPsiLinkRoleState, LocationCode inNodeControllerLocationCode) {
        fspRole = inFspRole;
        nodeControllerStatusBitmask = inNodeControllerStatusBitmask;
        psiLinkRoleState = inPsiLinkRoleState;
        nodeControllerLocationCode = inNodeControllerLocationCode;
    }

    /** Reads one record. */
    public static NodeControllerConfigStructure read(DataInputStream in) throws Exception {
        // The role is the first byte of the record and is turned into a constant by
        // FspRole.evaluate.
        FspRole fspRole = FspRole.evaluate(in.readByte());
        // Two bytes, high byte first, so bytes 0x80 0x00 give 0x8000, which means present.
        NodeControllerStatusBitmask nodeControllerStatusBitmask = new NodeControllerStatusBitmask(in.readUnsignedShort());
        PsiLinkRoleState psiLinkRoleState = PsiLinkRoleState.evaluate(in.readByte());
        // Read last because its length prefix makes the record's size vary.
        LocationCode nodeControllerLocationCode = readLocationCode(in);
        return new NodeControllerConfigStructure(fspRole, nodeControllerStatusBitmask, psiLinkRoleState, nodeControllerLocationCode);
    }

    /**
     * Consumes one length byte and then that many bytes, leaving the stream at the next record.
     */
    private static LocationCode readLocationCode(DataInputStream in) throws Exception {
        // The unsigned length ranges from 0 to 255; readFully throws EOFException if fewer bytes
        // remain.
        byte[] loc = new byte[in.readUnsignedByte()];
        in.readFully(loc);
        // A length of zero gives null and skips LocationCode.parse.
        return loc.length > 0 ? LocationCode.parse(loc) : null;
    }

    public FspRole getFspRole() {
        return fspRole;
    }

    public NodeControllerStatusBitmask getNodeControllerStatusBitmask() {
        return nodeControllerStatusBitmask;
    }

    public PsiLinkRoleState getPsiLinkRoleState() {
        return psiLinkRoleState;
    }

    public LocationCode getNodeControllerLocationCode() {
        return nodeControllerLocationCode;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("fspRole", fspRole);
        attrs.put("nodeControllerStatusBitmask", nodeControllerStatusBitmask);
        attrs.put("psiLinkRoleState", psiLinkRoleState);
        // The location code is traced as formatted text, and null stays null.
        attrs.put("nodeControllerLocationCode", (nodeControllerLocationCode != null ? nodeControllerLocationCode.format() : null));
        return attrs;
    }

    public String toString() {
        return "    " + traceObjectAttributes();
    }
}
