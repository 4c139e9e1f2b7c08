package com.ibm.sfp.p.service.managedsystem.fru;

/**
 * Marks a FRU on the network of the bulk power assembly: while it is serviced the console
 * expects to lose its connection to the bulk power controller. Marker only.
 */
public interface BpaNetworkFru {
}
