package com.ibm.sfp.p.pa.incident;

/**
 * An incident of this console (HMC) itself, from its own code or hardware.
 */
public class HmcIncident extends CommonServiceIncident
{
    /**
     * Adds nothing; the type alone marks the incident as the console's own.
     */
    public HmcIncident()
    {
    }
}
