package com.ibm.sfp.p.service.managedsystem.fru.attributes;

/**
 * Marker to notify SFP to shut down the alternate SE.
 *
 */
public interface ShutDownAlternateSE {

}
