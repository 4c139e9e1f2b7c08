package com.ibm.sfp.p.service.managedsystem.fru.types;

/**
 * Hardware type of a clock (oscillator) card. Marker only.
 */
public interface ClockCard extends ConcurrentCec
{
}
