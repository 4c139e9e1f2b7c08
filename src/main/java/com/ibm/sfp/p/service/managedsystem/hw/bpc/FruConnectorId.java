package com.ibm.sfp.p.service.managedsystem.hw.bpc;

/**
 * The number of a connector on a FRU (0 is the FRU itself), whose LED the BPC can set.
 */
public interface FruConnectorId {

    /**
     * The raw connector number; 0 means the FRU itself.
     */
    byte toByte();
}
