/*
 * Holds one service processor entry decoded from the "get FSP config" answer. read() takes its
 * fields from a DataInputStream in wire order and builds an immutable instance, which the getters
 * and the trace map then expose. HwsGetFspConfigResponse calls read() once per entry, so each call
 * must leave the stream at the first byte of the next record.
 */
package com.ibm.sfp.p.service.managedsystem.hw.fsp.fspconfig;

import com.ibm.sfp.p.service.TraceAware;
import com.ibm.sfp.p.service.managedsystem.hw.FspRole;
import com.ibm.sfp.p.service.managedsystem.hw.FspStatusBitmask;
import com.ibm.sfp.p.service.utils.LocationCode;

import java.io.DataInputStream;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A service processor as the "get FSP config" command reports it. Record: role (1 primary, 2 secondary), status bits (2 bytes, see FspStatusBitmask), hot repair availability modifier, location code length, location code.
 */
public class FspConfigStructure implements TraceAware, Serializable {

    private static final long serialVersionUID = 1L;

    private final FspRole fspRole;
    private final FspStatusBitmask fspStatusBitmask;
    private final FspHotRepairAvailabilityModifier hotRepairAvailabilityModifier;
    private final LocationCode fspLocationCode;

    public FspConfigStructure(FspRole inFspRole, FspStatusBitmask inFspStatusBitmask, FspHotRepairAvailabilityModifier inHotRepairAvailabilityModifier, LocationCode inFspLocationCode) {
        fspRole = inFspRole;
        fspStatusBitmask = inFspStatusBitmask;
        hotRepairAvailabilityModifier = inHotRepairAvailabilityModifier;
        fspLocationCode = inFspLocationCode;
    }

    /** Reads one record. */
    public static FspConfigStructure read(DataInputStream in) throws Exception {
        // Fields are read in wire order, so one record takes 5 bytes plus the location code
        // length; a 12-byte code gives 5 + 12 = 17 bytes.
        FspRole fspRole = FspRole.evaluate(in.readByte());
        FspStatusBitmask fspStatusBitmask = new FspStatusBitmask(in.readUnsignedShort());
        // An unknown modifier byte makes evaluate throw IllegalArgumentException, which ends the
        // read of this record and of the whole answer.
        FspHotRepairAvailabilityModifier hotRepairAvailabilityModifier = FspHotRepairAvailabilityModifier.evaluate(in.readByte());
        LocationCode fspLocationCode = readLocationCode(in);
        return new FspConfigStructure(fspRole, fspStatusBitmask, hotRepairAvailabilityModifier, fspLocationCode);
    }

    private static LocationCode readLocationCode(DataInputStream in) throws Exception {
        // The length prefix is unsigned, so it ranges from 0 to 255; readFully waits for exactly
        // that many bytes and throws EOFException if the stream ends first.
        byte[] loc = new byte[in.readUnsignedByte()];
        in.readFully(loc);
        // A zero length gives null rather than a parsed code, so getFspLocationCode and
        // traceObjectAttributes must allow for a null location code.
        return loc.length > 0 ? LocationCode.parse(loc) : null;
    }

    public FspRole getFspRole() {
        return fspRole;
    }

    public FspStatusBitmask getFspStatusBitmask() {
        return fspStatusBitmask;
    }

    public FspHotRepairAvailabilityModifier getHotRepairAvailabilityModifier() {
        return hotRepairAvailabilityModifier;
    }

    public LocationCode getFspLocationCode() {
        return fspLocationCode;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("fspRole", fspRole);
        attrs.put("fspStatusBitmask", fspStatusBitmask);
        attrs.put("hotRepairAvailabilityModifier", hotRepairAvailabilityModifier);
        attrs.put("fspLocationCode", (fspLocationCode != null ? fspLocationCode.format() : null));
        return attrs;
    }

    public String toString() {
        // The four-space prefix indents each record when the answer's data lists its structures
        // one per line.
        return "    " + traceObjectAttributes();
    }
}
