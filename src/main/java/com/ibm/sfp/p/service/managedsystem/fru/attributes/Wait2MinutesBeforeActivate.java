package com.ibm.sfp.p.service.managedsystem.fru.attributes;

/**
 * Marker for a Fru that requires a two minute wait before activation.
 *
 */
public interface Wait2MinutesBeforeActivate {


}
