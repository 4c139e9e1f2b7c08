package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The FIPS flag field of a packet header (offset 18): whether the sender waits for an answer.
 */
public enum FipSFlag {

    /**
     * 16-bit values that toShort supplies for the header flag field.
     */
    NETC_APP_NO_RESPONSE_EXPECTED((short) 0x0000),
    NETC_APP_RESPONSE_EXPECTED((short) 0x0001),
    NETC_APP_RESPONSE((short) 0x0002);

    private final short value;

    FipSFlag(short inValue) {
        value = inValue;
    }

    public short toShort() {
        return value;
    }
}
