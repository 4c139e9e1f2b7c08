package com.ibm.sfp.p.service.bpa.fru;

/**
 * Marks the I/O backplane (planar, midplane) of an I/O drawer: its system is found from the I/O
 * drawer's cage, and its procedures act on the system that owns the drawer.
 */
public interface PIIODrawerResidentIOBackPlane {
}
