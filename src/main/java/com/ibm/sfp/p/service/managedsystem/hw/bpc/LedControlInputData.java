/*
 * Builds the input of the LED CONTROL command from a cage and one or more LED changes, with the
 * array type passed to a public constructor choosing the command version. Both public constructors
 * delegate to one private constructor that checks everything once. The change array is copied on
 * the way in and on the way out, so callers cannot alter the array that getDataBytes encodes.
 * getDataBytes writes two header bytes and then three bytes per change, and traceObjectAttributes
 * lists the fields for tracing.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelatorImpl;
import com.ibm.sfp.p.service.managedsystem.hw.InterfaceVersionFamily;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Input of the BPC "LED CONTROL" command: a cage and the LED changes in it. Data bytes: cage id,
 * number of changes, then per change FRU id, connector id (0 = the FRU itself) and LED action.
 * The interface family is kept for the trace; the power controller itself refuses actions it lacks.
 */
public class LedControlInputData implements BpcCommandData {

    private static final long serialVersionUID = 1L;

    private final ClientCorrelator clientCorrelator = ClientCorrelatorImpl.newInstance();
    private final CageId cageId;
    private final FruLedStateChange[] changes;
    private final LedControlVersion version;
    /**
     * Kept only for the trace: getDataBytes does not use it.
     */
    private final InterfaceVersionFamily family;

    public LedControlInputData(CageId inCageId, FruLedStateChange[] inChanges, InterfaceVersionFamily inFamily) {
        this(inCageId, inChanges, LedControlVersion.FRU_LED, inFamily);
    }

    /**
     * A FruConnectorLedStateChange array reaches the private constructor through array covariance,
     * so it must be a subtype of FruLedStateChange; only the version differs from the FRU LED
     * form.
     */
    public LedControlInputData(CageId inCageId, FruConnectorLedStateChange[] inChanges, InterfaceVersionFamily inFamily) {
        this(inCageId, inChanges, LedControlVersion.FRU_CONNECTOR_LED, inFamily);
    }

    private LedControlInputData(CageId inCageId, FruLedStateChange[] inChanges, LedControlVersion inVersion, InterfaceVersionFamily inFamily) {
        if (inCageId == null) {
            throw new IllegalArgumentException("The input parm inCageId must be an instance of " + CageId.class.getSimpleName());
        }
        // The count is sent as a single byte in getDataBytes, so more than 255 changes cannot be
        // represented; for example, 256 would wrap to 0.
        if (inChanges == null || inChanges.length == 0 || inChanges.length > 255) {
            throw new IllegalArgumentException("Between 1 and 255 LED changes are required.");
        }
        // Nulls are rejected here so that getDataBytes need not check them; the message names the
        // index of the missing change.
        for (int i = 0; i < inChanges.length; i++) {
            if (inChanges[i] == null) {
                throw new IllegalArgumentException("LED change " + i + " is missing.");
            }
        }
        cageId = inCageId;
        // The clone keeps later changes to the caller's array from reaching the encoded data,
        // although the element objects are shared.
        changes = inChanges.clone();
        version = inVersion;
        family = inFamily;
    }

    public ClientCorrelator getClientCorrelator() {
        return clientCorrelator;
    }

    public LedControlVersion getCommandVersion() {
        return version;
    }

    public LocationFormatByte getLocationFormatByte() {
        return LocationFormatByte.CAGE_AND_FRU_ID;
    }

    public byte[] getDataBytes() {
        // With 2 changes the array is 2 + 3 * 2 = 8 bytes: cage id, count 2, then FRU id,
        // connector byte and action byte for change 0 at indexes 2 to 4 and for change 1 at
        // indexes 5 to 7.
        byte[] data = new byte[2 + 3 * changes.length];
        data[0] = cageId.toByte();
        // Counts above 127 become negative Java bytes but keep their unsigned bit pattern; for
        // example, 200 is stored as (byte) -56.
        data[1] = (byte) changes.length;
        for (int i = 0; i < changes.length; i++) {
            data[2 + 3 * i] = changes[i].getFruId().toByte();
            data[3 + 3 * i] = changes[i].getConnectorIdByte();
            data[4 + 3 * i] = changes[i].getLedAction().toByte();
        }
        return data;
    }

    public CageId getCageId() {
        return cageId;
    }

    public FruLedStateChange[] getLedStateChanges() {
        return changes.clone();
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("cageId", cageId);
        // Arrays.asList gives the changes a readable list form in the trace instead of the array's
        // identity string.
        attrs.put("changes", Arrays.asList(changes));
        attrs.put("version", version);
        attrs.put("family", family);
        return attrs;
    }
}
