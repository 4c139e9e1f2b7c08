package com.ibm.sfp.p.service.managedsystem.fru;

/**
 * Marks a bulk power FRU that can be serviced concurrently only in a frame of water-cooled (H)
 * nodes; the maintenance factory gives it the H-only concurrent maintenance. Marker only.
 */
public interface DefaultSemiConcurrentCecFru {
}
