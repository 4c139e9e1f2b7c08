package com.ibm.sfp.p.service.bpa.fru;

/**
 * Marks a part that is a power regulator (DCA) fed by the frame's power controller: the
 * procedures of such parts (de)activate it through the power controller.
 */
public interface PIDca
{
}
