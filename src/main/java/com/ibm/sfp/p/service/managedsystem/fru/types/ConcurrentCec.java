package com.ibm.sfp.p.service.managedsystem.fru.types;

/**
 * Hardware type of a CEC part that can be serviced while the system runs. Marker only.
 */
public interface ConcurrentCec
{
}
