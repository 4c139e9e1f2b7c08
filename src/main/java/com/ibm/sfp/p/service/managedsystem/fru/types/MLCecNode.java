package com.ibm.sfp.p.service.managedsystem.fru.types;

/**
 * Hardware type of a processor node (drawer) of a multi-node rack system. Marker only.
 */
public interface MLCecNode
{
}
