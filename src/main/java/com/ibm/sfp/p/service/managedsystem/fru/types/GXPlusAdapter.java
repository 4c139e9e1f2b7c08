package com.ibm.sfp.p.service.managedsystem.fru.types;

/**
 * Hardware type of a GX+ bus adapter. Marker only.
 */
public interface GXPlusAdapter extends ConcurrentCec
{
}
