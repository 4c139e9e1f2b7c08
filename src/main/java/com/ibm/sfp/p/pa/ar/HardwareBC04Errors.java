package com.ibm.sfp.p.pa.ar;

/**
 * Marks a hardware analysis routine that reports the reference codes of family BC04xxxx (console hardware other than its communications controllers); the
 * codes themselves come from the routine's rule base.
 */
public interface HardwareBC04Errors
{
}
