/*
 * Maps one-byte unit identifiers used in commands to enum constants, one per accepted byte value.
 * getBpcCommandFruId and toByte both return the stored byte, and evaluate turns a byte back into
 * its constant or rejects it. traceObjectAttributes exposes the byte for tracing.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.hwmca.fw.util.ByteArray;
import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public enum FruId implements TraceAware, Serializable {
    FRU_ID_01((byte) 0x01),
    FRU_ID_02((byte) 0x02),
    FRU_ID_80((byte) 0x80),
    FRU_ID_81((byte) 0x81),
    FRU_ID_82((byte) 0x82),
    FRU_ID_83((byte) 0x83),
    FRU_ID_84((byte) 0x84),
    FRU_ID_85((byte) 0x85),
    FRU_ID_86((byte) 0x86),
    FRU_ID_87((byte) 0x87),
    FRU_ID_88((byte) 0x88),
    FRU_ID_89((byte) 0x89),
    FRU_ID_8A((byte) 0x8A),
    FRU_ID_8B((byte) 0x8B),
    FRU_ID_8C((byte) 0x8C),
    FRU_ID_8D((byte) 0x8D),
    FRU_ID_8E((byte) 0x8E),
    FRU_ID_8F((byte) 0x8F),
    FRU_ID_90((byte) 0x90),
    FRU_ID_91((byte) 0x91),
    FRU_ID_92((byte) 0x92),
    FRU_ID_98((byte) 0x98),
    FRU_ID_99((byte) 0x99),
    FRU_ID_9A((byte) 0x9A),
    FRU_ID_9B((byte) 0x9B),
    FRU_ID_9C((byte) 0x9C),
    FRU_ID_9D((byte) 0x9D),
    FRU_ID_A0((byte) 0xA0),
    FRU_ID_A1((byte) 0xA1),
    FRU_ID_A2((byte) 0xA2),
    FRU_ID_A3((byte) 0xA3),
    FRU_ID_A4((byte) 0xA4),
    FRU_ID_A5((byte) 0xA5),
    FRU_ID_A6((byte) 0xA6),
    FRU_ID_A7((byte) 0xA7),
    FRU_ID_A8((byte) 0xA8),
    FRU_ID_A9((byte) 0xA9),
    FRU_ID_AA((byte) 0xAA),
    FRU_ID_AB((byte) 0xAB),
    FRU_ID_AC((byte) 0xAC),
    FRU_ID_AD((byte) 0xAD),
    FRU_ID_AE((byte) 0xAE),
    FRU_ID_AF((byte) 0xAF),
    FRU_ID_B0((byte) 0xB0),
    FRU_ID_B1((byte) 0xB1),
    FRU_ID_B2((byte) 0xB2),
    FRU_ID_B3((byte) 0xB3),
    FRU_ID_B4((byte) 0xB4),
    FRU_ID_B5((byte) 0xB5),
    FRU_ID_C0((byte) 0xC0),
    FRU_ID_C1((byte) 0xC1),
    FRU_ID_C2((byte) 0xC2),
    FRU_ID_C3((byte) 0xC3),
    FRU_ID_C4((byte) 0xC4),
    FRU_ID_C5((byte) 0xC5),
    FRU_ID_C6((byte) 0xC6),
    FRU_ID_C7((byte) 0xC7),
    FRU_ID_C8((byte) 0xC8),
    FRU_ID_C9((byte) 0xC9),
    FRU_ID_CA((byte) 0xCA),
    FRU_ID_CB((byte) 0xCB),
    FRU_ID_CC((byte) 0xCC),
    FRU_ID_CD((byte) 0xCD),
    FRU_ID_CE((byte) 0xCE),
    FRU_ID_CF((byte) 0xCF),
    FRU_ID_D0((byte) 0xD0),
    FRU_ID_D1((byte) 0xD1),
    FRU_ID_D2((byte) 0xD2),
    FRU_ID_D3((byte) 0xD3),
    FRU_ID_E0((byte) 0xE0),
    FRU_ID_E1((byte) 0xE1),
    FRU_ID_E8((byte) 0xE8),
    FRU_ID_EF((byte) 0xEF),
    FRU_ID_F0((byte) 0xF0),
    FRU_ID_F1((byte) 0xF1);


    /**
     * Package-private and not final, so code in the same package can read it directly, as evaluate
     * does. Values 0x80 and above are negative as Java bytes; for example, 0xA0 is -96.
     */
    byte bpcCmdFruId;

    private FruId( byte inBpcCmdFruId ) {
        bpcCmdFruId = inBpcCmdFruId;
    }

    //////////////////////////////////////////////////////////////////
    // Accessor Methods
    //////////////////////////////////////////////////////////////////
    public byte getBpcCommandFruId() {
        // Same value as toByte; both accessors return the byte the constant was built with.
        return bpcCmdFruId;
    }

    public Map traceObjectAttributes() {
        HashMap<String, Object> objAttrMap = new HashMap<String, Object>();
        // The byte is autoboxed to a Byte, so tracers see the signed value, for example -128 for
        // FRU_ID_80.
        objAttrMap.put("bpcCmdFruId", bpcCmdFruId);
        return objAttrMap;
    }

    public byte toByte() {
        return bpcCmdFruId;
    }


    //////////////////////////////////////////////////////////////////
    // Static Evaluator Methods
    //////////////////////////////////////////////////////////////////
    static final FruId evaluate( byte inBpcCmdFruId ) {
        FruId outFruId = null;

        // Linear search over the constants in declaration order, comparing signed bytes. For
        // example, (byte) 0x8A matches FRU_ID_8A, and a byte read straight from a buffer matches
        // without any masking.
        for (FruId fruId : FruId.values()) {
            if (fruId.bpcCmdFruId == inBpcCmdFruId) {
                outFruId = fruId;
                break;
            }
        }

        // Bytes with no constant, such as 0x93 or 0x00, end up here and raise an
        // IllegalArgumentException; evaluate never returns null.
        if (outFruId == null) {
            throw new IllegalArgumentException("The input value inBpcCmdFruId=0x"
                    + ByteArray.extractHexString(inBpcCmdFruId) + " does not evaluate to an instance of " + FruId.class
                    + ".");
        }

        return outFruId;
    }

}
