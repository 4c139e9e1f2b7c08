package com.ibm.sfp.p.service.managedsystem.fru.attributes;

/**
 * Marker for a Fru that needs no concurrency check.
 *
 */
public interface NoConcurrencyCheckRequired {

}
