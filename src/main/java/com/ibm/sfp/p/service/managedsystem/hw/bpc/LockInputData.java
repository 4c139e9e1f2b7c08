/*
 * Builds the input of the lock command from a version, an optional requestor MTMS and an interface
 * family, and requires the MTMS for GET_LOCK and CLEAR_LOCK. getDataBytes sends the MTMS as a
 * fixed 16-byte field built by toMtmsField, or no bytes at all when no MTMS was given. Inputs
 * built with the two-argument constructor therefore carry an empty payload. The location format
 * byte is fixed at CAGE_ID, and the family is kept for the trace and its getter.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelatorImpl;
import com.ibm.sfp.p.service.managedsystem.hw.InterfaceVersionFamily;
import com.ibm.sfp.p.service.utils.Mtms;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Input of the BPC "BPC_LOCK" command: the version (get, clear, query, reset) and, for get and
 * clear, the MTMS of the requestor (the console). Data bytes: the requestor MTMS as 16 ASCII bytes,
 * blank padded (absent when no requestor is given).
 */
public class LockInputData implements BpcCommandData {

    private static final long serialVersionUID = 1L;

    static final int MTMS_FIELD_LENGTH = 16;

    private final ClientCorrelator clientCorrelator = ClientCorrelatorImpl.newInstance();
    private final LockVersion version;
    private final Mtms requestorMtms;
    private final InterfaceVersionFamily family;

    public LockInputData(LockVersion inVersion, Mtms inRequestorMtms, InterfaceVersionFamily inFamily) {
        if (inVersion == null) {
            throw new IllegalArgumentException("The input parm inVersion must be an instance of " + LockVersion.class.getSimpleName());
        }
        // Only GET_LOCK and CLEAR_LOCK need the MTMS; QUERY_LOCK_STATUS and RESET_LOCK accept
        // null, and an MTMS given with them is kept and sent anyway.
        if (inRequestorMtms == null && (inVersion == LockVersion.GET_LOCK || inVersion == LockVersion.CLEAR_LOCK)) {
            throw new IllegalArgumentException("The lock version " + inVersion + " needs the requestor MTMS.");
        }
        version = inVersion;
        requestorMtms = inRequestorMtms;
        family = inFamily;
    }

    /**
     * Passes a null MTMS, so QUERY_LOCK_STATUS and RESET_LOCK succeed through this constructor
     * while GET_LOCK and CLEAR_LOCK throw.
     */
    public LockInputData(LockVersion inVersion, InterfaceVersionFamily inFamily) {
        this(inVersion, null, inFamily);
    }

    public ClientCorrelator getClientCorrelator() {
        return clientCorrelator;
    }

    public LockVersion getCommandVersion() {
        return version;
    }

    public LocationFormatByte getLocationFormatByte() {
        return LocationFormatByte.CAGE_ID;
    }

    public byte[] getDataBytes() {
        if (requestorMtms == null) {
            return new byte[0];
        }
        return toMtmsField(requestorMtms);
    }

    static byte[] toMtmsField(Mtms inMtms) {
        byte[] field = new byte[MTMS_FIELD_LENGTH];
        // Blanks fill the field first so that a short MTMS is right-padded with spaces; for
        // example, 12 bytes of text leave indexes 12 to 15 as spaces.
        java.util.Arrays.fill(field, (byte) ' ');
        // getBytes() without an argument uses the platform's default charset.
        byte[] text = inMtms.format().getBytes();
        // Text longer than 16 bytes is cut to its first 16, and copying min(length, 16) keeps
        // arraycopy from running past the field.
        System.arraycopy(text, 0, field, 0, Math.min(text.length, MTMS_FIELD_LENGTH));
        return field;
    }

    public Mtms getRequestorMtms() {
        return requestorMtms;
    }

    public InterfaceVersionFamily getInterfaceVersionFamily() {
        return family;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("version", version);
        attrs.put("requestorMtms", requestorMtms);
        attrs.put("family", family);
        return attrs;
    }
}
