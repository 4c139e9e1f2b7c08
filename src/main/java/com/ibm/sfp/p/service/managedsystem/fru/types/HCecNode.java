package com.ibm.sfp.p.service.managedsystem.fru.types;

/**
 * Hardware type of a processor node of a water-cooled (H) system. Marker only.
 */
public interface HCecNode
{
}
