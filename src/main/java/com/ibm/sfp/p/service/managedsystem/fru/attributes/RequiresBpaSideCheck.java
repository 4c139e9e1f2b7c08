package com.ibm.sfp.p.service.managedsystem.fru.attributes;

/**
 * Marker for a Fru that requires a check of the redundant state
 * of BPA sides A and B.
 */
public interface RequiresBpaSideCheck {
    

}
