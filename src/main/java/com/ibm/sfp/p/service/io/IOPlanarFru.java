package com.ibm.sfp.p.service.io;

/**
 * Marks a part that is an I/O planar (a PCI backplane): the I/O devices of its slots are
 * unconfigured from the partitions before it is exchanged.
 */
public interface IOPlanarFru
{
}
