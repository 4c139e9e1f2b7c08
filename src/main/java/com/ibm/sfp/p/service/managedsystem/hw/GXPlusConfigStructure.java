/*
 * Decodes one GX+ slot record from a byte stream into a value that cannot change and can be
 * serialized. read takes the fields in wire order and turns each modifier and flag byte into its
 * constant through evaluate. It wraps the two-byte status word in a GXPlusStatusBitmask, then
 * passes everything to the constructor. An empty slot (adapter type 0) and a zero-length location
 * code both become null fields rather than errors, so getters may return null.
 * traceObjectAttributes supplies the map that toString prints.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;
import com.ibm.sfp.p.service.utils.LocationCode;

import java.io.DataInputStream;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A GX+ adapter slot as the "get GX plus config" command reports it. Record: adapter type (0 when empty), reservation status (0 free, 1 reserved), status bits (2 bytes, see GXPlusStatusBitmask), add, cold repair and hot repair availability modifiers (1 byte each), shared volume flag (see SharedVolumeFlag), location code length, location code.
 */
public class GXPlusConfigStructure implements TraceAware, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the record's type byte is 0, meaning the slot holds no adapter.
     */
    private final GXPlusAdapterType adapterType;
    private final int reservationStatus;
    private final GXPlusStatusBitmask slotStatusBitmask;
    private final GXPlusAddAvailabilityModifier addAvailabilityModifier;
    private final GXPlusColdRepairAvailabilityModifier coldRepairAvailabilityModifier;
    private final GXPlusHotRepairAvailabilityModifier hotRepairAvailabilityModifier;
    private final SharedVolumeFlag sharedVolumeFlag;
    /**
     * Null when the record's location code length byte is 0.
     */
    private final LocationCode locationCode;

    /**
     * Stores each argument as given, with no null or range checks. The checks of the record format
     * happen only in read.
     */
    public GXPlusConfigStructure(GXPlusAdapterType inAdapterType, int inReservationStatus, GXPlusStatusBitmask inSlotStatusBitmask, GXPlusAddAvailabilityModifier inAddAvailabilityModifier, GXPlusColdRepairAvailabilityModifier inColdRepairAvailabilityModifier, GXPlusHotRepairAvailabilityModifier inHotRepairAvailabilityModifier, SharedVolumeFlag inSharedVolumeFlag, LocationCode inLocationCode) {
        adapterType = inAdapterType;
        reservationStatus = inReservationStatus;
        slotStatusBitmask = inSlotStatusBitmask;
        addAvailabilityModifier = inAddAvailabilityModifier;
        coldRepairAvailabilityModifier = inColdRepairAvailabilityModifier;
        hotRepairAvailabilityModifier = inHotRepairAvailabilityModifier;
        sharedVolumeFlag = inSharedVolumeFlag;
        locationCode = inLocationCode;
    }

    /** Reads one record. */
    public static GXPlusConfigStructure read(DataInputStream in) throws Exception {
        // These reads must stay in this order, because each one consumes bytes from the stream and
        // reordering would shift every later field. The fixed part is 9 bytes (type 1, reservation
        // 1, status 2, three modifiers 1 each, flag 1, length 1), followed by as many location
        // code bytes as the length byte says.
        GXPlusAdapterType adapterType = readAdapterType(in);
        // Read as unsigned, so the value is 0 to 255. Any value is kept as it is, not only 0 or 1.
        int reservationStatus = in.readUnsignedByte();
        // DataInputStream reads the two bytes high byte first, so the bytes 0x80 0x00 give 0x8000.
        GXPlusStatusBitmask slotStatusBitmask = new GXPlusStatusBitmask(in.readUnsignedShort());
        // A byte that matches no constant makes evaluate throw IllegalArgumentException. The
        // stream is then left part way through the record.
        GXPlusAddAvailabilityModifier addAvailabilityModifier = GXPlusAddAvailabilityModifier.evaluate(in.readByte());
        GXPlusColdRepairAvailabilityModifier coldRepairAvailabilityModifier = GXPlusColdRepairAvailabilityModifier.evaluate(in.readByte());
        GXPlusHotRepairAvailabilityModifier hotRepairAvailabilityModifier = GXPlusHotRepairAvailabilityModifier.evaluate(in.readByte());
        SharedVolumeFlag sharedVolumeFlag = SharedVolumeFlag.evaluate(in.readByte());
        LocationCode locationCode = readLocationCode(in);
        return new GXPlusConfigStructure(adapterType, reservationStatus, slotStatusBitmask, addAvailabilityModifier, coldRepairAvailabilityModifier, hotRepairAvailabilityModifier, sharedVolumeFlag, locationCode);
    }

    private static LocationCode readLocationCode(DataInputStream in) throws Exception {
        // The length byte is unsigned, so the code can be up to 255 bytes long. readFully throws
        // EOFException if the stream ends first.
        byte[] loc = new byte[in.readUnsignedByte()];
        in.readFully(loc);
        // A zero length gives null without calling LocationCode.parse.
        return loc.length > 0 ? LocationCode.parse(loc) : null;
    }

    private static GXPlusAdapterType readAdapterType(DataInputStream in) throws java.io.IOException {
        byte b = in.readByte();
        // Zero marks an empty slot and is never passed to evaluate.
        return b != 0 ? GXPlusAdapterType.evaluate(b) : null;
    }

    public GXPlusAdapterType getCurrentlyPopulatedAdapterType() {
        return adapterType;
    }

    public int getReservationStatus() {
        return reservationStatus;
    }

    public GXPlusStatusBitmask getSlotStatusBitmask() {
        return slotStatusBitmask;
    }

    public GXPlusAddAvailabilityModifier getAddAvailabilityModifier() {
        return addAvailabilityModifier;
    }

    public GXPlusColdRepairAvailabilityModifier getColdRepairAvailabilityModifier() {
        return coldRepairAvailabilityModifier;
    }

    public GXPlusHotRepairAvailabilityModifier getHotRepairAvailabilityModifier() {
        return hotRepairAvailabilityModifier;
    }

    public SharedVolumeFlag getSharedVolumeFlag() {
        return sharedVolumeFlag;
    }

    public LocationCode getLocationCode() {
        return locationCode;
    }

    /**
     * LinkedHashMap keeps insertion order, so trace output lists the fields in record order.
     */
    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("adapterType", adapterType);
        attrs.put("reservationStatus", Integer.valueOf(reservationStatus));
        attrs.put("slotStatusBitmask", slotStatusBitmask);
        attrs.put("addAvailabilityModifier", addAvailabilityModifier);
        attrs.put("coldRepairAvailabilityModifier", coldRepairAvailabilityModifier);
        attrs.put("hotRepairAvailabilityModifier", hotRepairAvailabilityModifier);
        attrs.put("sharedVolumeFlag", sharedVolumeFlag);
        // The location code is stored in its formatted form, and a missing code stays null.
        attrs.put("locationCode", (locationCode != null ? locationCode.format() : null));
        return attrs;
    }

    public String toString() {
        // The four leading spaces indent the printed attribute map.
        return "    " + traceObjectAttributes();
    }
}
