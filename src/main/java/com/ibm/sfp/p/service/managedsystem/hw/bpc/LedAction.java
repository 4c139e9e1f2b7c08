package com.ibm.sfp.p.service.managedsystem.hw.bpc;

/**
 * What the BPC "LED CONTROL" command does to a FRU's LED; the byte is sent with each change.
 */
public enum LedAction {

    OFF((byte) 0x00),
    ON((byte) 0x01),
    BLINK((byte) 0x02);

    private final byte value;

    LedAction(byte inValue) {
        value = inValue;
    }

    /**
     * Written as the last of the three bytes of each change.
     */
    public byte toByte() {
        return value;
    }
}
