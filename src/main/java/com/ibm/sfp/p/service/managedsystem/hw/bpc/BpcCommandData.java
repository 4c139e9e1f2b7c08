package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;

import java.io.Serializable;

/**
 * The input of a power controller command: what goes into its packet after the command code
 * (location format byte, version byte, data bytes) and the correlator of the request.
 */
public interface BpcCommandData extends TraceAware, Serializable {

    ClientCorrelator getClientCorrelator();

    /**
     * Its toByte is written as the version byte of the packet.
     */
    BpcCommandVersion getCommandVersion();

    /**
     * Tells the BPC how to read the data bytes, so it must agree with getDataBytes.
     */
    LocationFormatByte getLocationFormatByte();

    /** The data bytes that follow the version byte (none: an empty array). */
    byte[] getDataBytes();
}
