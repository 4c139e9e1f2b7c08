package com.ibm.sfp.p.service.managedsystem.fru.attributes;

/**
 * Marker for a Fru that requires a BPA side to be powered off.
 */
public interface RequiresBpaSidePowerOff {
    
}
