/*
 * Holds one node record of the "get node config" response and parses it from a stream. read takes
 * the fields in a fixed order: node id, a 16-bit status word, four availability-modifier bytes,
 * the location code type, and last a location code with a length prefix. Each single byte goes
 * through the evaluate method of its type, so an unknown code throws partway through the record
 * and leaves the stream in the middle of it. The fields are final and set only by the constructor,
 * and the getters and the trace map expose them for callers and logging.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;
import com.ibm.sfp.p.service.utils.LocationCode;

import java.io.DataInputStream;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A node (drawer) of the system as the "get node config" command reports it. Record: node id, status bits (2 bytes, see NodeStatusBitmask), add, cold repair, hot repair and hot upgrade availability modifiers (1 byte each), location code type (0 real, 1 alias), location code length, location code.
 */
public class NodeConfigStructure implements TraceAware, Serializable {

    private static final long serialVersionUID = 1L;

    private final NodeID nodeID;
    private final NodeStatusBitmask nodeStatusBitmask;
    private final NodeAddAvailabilityModifier addAvailabilityModifier;
    private final NodeColdRepairAvailabilityModifier coldRepairAvailabilityModifier;
    private final NodeHotRepairAvailabilityModifier hotRepairAvailabilityModifier;
    private final NodeHotUpgradeAvailabilityModifier hotUpgradeAvailabilityModifier;
    private final LocationCodeType nodeLocationCodeType;
    /**
     * Null when the record carried a location code of length zero.
     */
    private final LocationCode nodeLocationCode;

    /**
     * Stores the arguments as given; read is the method that builds an instance from bytes.
     */
    public NodeConfigStructure(NodeID inNodeID, NodeStatusBitmask inNodeStatusBitmask, NodeAddAvailabilityModifier inAddAvailabilityModifier, NodeColdRepairAvailabilityModifier inColdRepairAvailabilityModifier, NodeHotRepairAvailabilityModifier inHotRepairAvailabilityModifier, NodeHotUpgradeAvailabilityModifier inHotUpgradeAvailabilityModifier, LocationCodeType inNodeLocationCodeType, LocationCode inNodeLocationCode) {
        nodeID = inNodeID;
        nodeStatusBitmask = inNodeStatusBitmask;
        addAvailabilityModifier = inAddAvailabilityModifier;
        coldRepairAvailabilityModifier = inColdRepairAvailabilityModifier;
        hotRepairAvailabilityModifier = inHotRepairAvailabilityModifier;
        hotUpgradeAvailabilityModifier = inHotUpgradeAvailabilityModifier;
        nodeLocationCodeType = inNodeLocationCodeType;
        nodeLocationCode = inNodeLocationCode;
    }

    /** Reads one record. */
    public static NodeConfigStructure read(DataInputStream in) throws Exception {
        // The first byte is the node id, and NodeID.evaluate accepts only 0x00 to 0x03, that is
        // nodes A to D.
        NodeID nodeID = NodeID.evaluate(in.readByte());
        // readUnsignedShort reads two bytes with the high byte first, so bytes 0xC0 0x00 give
        // 0xC000, which is present and functional.
        NodeStatusBitmask nodeStatusBitmask = new NodeStatusBitmask(in.readUnsignedShort());
        // The next five reads must keep this order to match the record; swapping two of them would
        // give each field the other's byte, or throw when that code is out of range.
        NodeAddAvailabilityModifier addAvailabilityModifier = NodeAddAvailabilityModifier.evaluate(in.readByte());
        NodeColdRepairAvailabilityModifier coldRepairAvailabilityModifier = NodeColdRepairAvailabilityModifier.evaluate(in.readByte());
        NodeHotRepairAvailabilityModifier hotRepairAvailabilityModifier = NodeHotRepairAvailabilityModifier.evaluate(in.readByte());
        NodeHotUpgradeAvailabilityModifier hotUpgradeAvailabilityModifier = NodeHotUpgradeAvailabilityModifier.evaluate(in.readByte());
        // LocationCodeType.evaluate accepts 0x00 for a real location and 0x01 for an alias.
        LocationCodeType nodeLocationCodeType = LocationCodeType.evaluate(in.readByte());
        // The location code is read last because its length prefix makes the record's end move
        // with the code's length.
        LocationCode nodeLocationCode = readLocationCode(in);
        return new NodeConfigStructure(nodeID, nodeStatusBitmask, addAvailabilityModifier, coldRepairAvailabilityModifier, hotRepairAvailabilityModifier, hotUpgradeAvailabilityModifier, nodeLocationCodeType, nodeLocationCode);
    }

    /**
     * Consumes one length byte and then that many bytes, so the stream ends up at the start of the
     * next record.
     */
    private static LocationCode readLocationCode(DataInputStream in) throws Exception {
        // readUnsignedByte gives a length from 0 to 255, so the array size is never negative; a
        // length byte of 0x0A reads ten bytes of code.
        byte[] loc = new byte[in.readUnsignedByte()];
        // readFully blocks until the whole array is filled and throws EOFException if the stream
        // ends first.
        in.readFully(loc);
        // An empty code gives null, and LocationCode.parse is not called with an empty array.
        return loc.length > 0 ? LocationCode.parse(loc) : null;
    }

    public NodeID getNodeID() {
        return nodeID;
    }

    public NodeStatusBitmask getNodeStatusBitmask() {
        return nodeStatusBitmask;
    }

    public NodeAddAvailabilityModifier getAddAvailabilityModifier() {
        return addAvailabilityModifier;
    }

    public NodeColdRepairAvailabilityModifier getColdRepairAvailabilityModifier() {
        return coldRepairAvailabilityModifier;
    }

    public NodeHotRepairAvailabilityModifier getHotRepairAvailabilityModifier() {
        return hotRepairAvailabilityModifier;
    }

    public NodeHotUpgradeAvailabilityModifier getHotUpgradeAvailabilityModifier() {
        return hotUpgradeAvailabilityModifier;
    }

    public LocationCodeType getNodeLocationCodeType() {
        return nodeLocationCodeType;
    }

    public LocationCode getNodeLocationCode() {
        return nodeLocationCode;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("nodeID", nodeID);
        attrs.put("nodeStatusBitmask", nodeStatusBitmask);
        attrs.put("addAvailabilityModifier", addAvailabilityModifier);
        attrs.put("coldRepairAvailabilityModifier", coldRepairAvailabilityModifier);
        attrs.put("hotRepairAvailabilityModifier", hotRepairAvailabilityModifier);
        attrs.put("hotUpgradeAvailabilityModifier", hotUpgradeAvailabilityModifier);
        attrs.put("nodeLocationCodeType", nodeLocationCodeType);
        // The location code goes into the trace in its formatted text form, and a null code stays
        // null.
        attrs.put("nodeLocationCode", (nodeLocationCode != null ? nodeLocationCode.format() : null));
        return attrs;
    }

    public String toString() {
        // The LinkedHashMap keeps insertion order, so the text lists the fields in record order,
        // for example "    {nodeID=A, nodeStatusBitmask=[present], ...}", with a four-space
        // indent.
        return "    " + traceObjectAttributes();
    }
}
