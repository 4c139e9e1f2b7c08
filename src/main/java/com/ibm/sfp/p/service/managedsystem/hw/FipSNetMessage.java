package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * A FIPS message for a service processor, hypervisor or power controller: its header fields and
 * its data.
 */
public final class FipSNetMessage {

    private final FipSNetMessageHeader header;
    private final FipSNetMessageData data;

    /**
     * Neither part is checked; both are held as given and may be null.
     */
    public FipSNetMessage(FipSNetMessageHeader inHeader, FipSNetMessageData inData) {
        header = inHeader;
        data = inData;
    }

    public FipSNetMessageHeader getHeader() {
        return header;
    }

    public FipSNetMessageData getData() {
        return data;
    }
}
