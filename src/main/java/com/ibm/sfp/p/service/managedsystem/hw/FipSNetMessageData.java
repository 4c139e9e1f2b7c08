package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The data of a FIPS message: the command bytes that follow the packet header.
 */
public final class FipSNetMessageData {

    private final byte[] data;

    public FipSNetMessageData(byte[] inData) {
        // A null array becomes an empty one, so getLength returns 0 rather than throwing.
        data = inData != null ? inData : new byte[0];
    }

    /**
     * Returns the stored array itself, so a caller's changes show in this object.
     */
    public byte[] getBytes() {
        return data;
    }

    public int getLength() {
        return data.length;
    }
}
