/*
 * Decodes a one-byte redundancy flag into one of two constants and back. toByte gives the wire
 * value, and evaluate reverses it, accepting only 0x00 (REDUNDANT) and 0x01 (NOT_REDUNDANT).
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public enum FruRedundancy implements TraceAware, Serializable {
    REDUNDANT((byte) 0x00), NOT_REDUNDANT((byte) 0x01);

    private byte fruRedundancy;

    private FruRedundancy( byte inFruRedundancy ) {
        fruRedundancy = inFruRedundancy;
    }

    public byte toByte() {
        return fruRedundancy;
    }

    //////////////////////////////////////////////////////////////////
    // Static Evaluator Methods
    //////////////////////////////////////////////////////////////////
    public static final FruRedundancy evaluate( byte inFruRedundancy ) {
        FruRedundancy outFruRedundancy = null;

        // Scans both constants and stops at the first whose byte matches.
        for (FruRedundancy anInstance : values()) {
            if (anInstance.fruRedundancy == inFruRedundancy) {
                outFruRedundancy = anInstance;
                break;
            }
        }

        // Any byte other than 0 or 1 is rejected. The message prints the signed decimal value, so
        // an input of 0xFF appears as -1.
        if (outFruRedundancy == null) {
            throw new IllegalArgumentException(
                    "The input value fruRedundancy=" + inFruRedundancy
                            + " does not evaluate to a " + FruRedundancy.class
                            + " instance.");
        }

        return outFruRedundancy;
    }

    public Map traceObjectAttributes() {
        LinkedHashMap<String, Object> objAttrMap = new LinkedHashMap<String, Object>();
        // Stored as an autoboxed Byte, 0 or 1, in a map with a fixed key order.
        objAttrMap.put("fruRedundancy", fruRedundancy);
        return objAttrMap;
    }
}
