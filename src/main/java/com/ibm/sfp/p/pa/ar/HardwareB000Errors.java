package com.ibm.sfp.p.pa.ar;

/**
 * Marks a hardware analysis routine that reports the reference codes of family B000xxxx (communications controller on a LAN); the
 * codes themselves come from the routine's rule base.
 */
public interface HardwareB000Errors
{
}
