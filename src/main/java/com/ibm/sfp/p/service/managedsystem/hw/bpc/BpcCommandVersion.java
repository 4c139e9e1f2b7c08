package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

/**
 * The version byte of a power controller command, which selects what the command does.
 */
public interface BpcCommandVersion extends TraceAware {

    /**
     * Written into the packet after the location format byte and before the data bytes.
     */
    byte toByte();
}
