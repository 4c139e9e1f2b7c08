package com.ibm.sfp.p.pa.ar;

/**
 * Marks a hardware analysis routine that reports the reference codes of family B003xxxx (communications controller on an SDLC link); the
 * codes themselves come from the routine's rule base.
 */
public interface HardwareB003Errors
{
}
