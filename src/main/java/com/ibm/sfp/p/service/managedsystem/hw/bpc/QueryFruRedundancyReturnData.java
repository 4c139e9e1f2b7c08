package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * Whether the FRU asked about is redundant. Return data: one byte, 0x00 redundant, 0x01 not redundant.
 */
public interface QueryFruRedundancyReturnData extends TraceAware, Serializable {

    /**
     * Decoded from the single return byte: 0x00 redundant, 0x01 not redundant.
     */
    FruRedundancy getFruRedundancy();

}
