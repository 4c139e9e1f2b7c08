package com.ibm.sfp.p.service.managedsystem.fru.types;

/**
 * Hardware type of a processor node (book) of a system. Marker only.
 */
public interface Node
{
}
