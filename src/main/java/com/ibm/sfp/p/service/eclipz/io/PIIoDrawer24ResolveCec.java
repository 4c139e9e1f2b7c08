package com.ibm.sfp.p.service.eclipz.io;

/**
 * Marks an I/O drawer FRU whose owning CEC the maintenance factory resolves from the FRU's
 * location before it services the FRU. Marker only.
 */
public interface PIIoDrawer24ResolveCec {
}
