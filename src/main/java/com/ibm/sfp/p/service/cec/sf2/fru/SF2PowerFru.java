package com.ibm.sfp.p.service.cec.sf2.fru;

import com.ibm.sfp.p.service.managedsystem.fru.DefaultPowerFru;

/**
 * A power or cooling part of the rack-mounted systems of this family (power supplies, fans, air
 * moving devices): serviced after the power redundancy check of {@link DefaultPowerFru}, with the
 * part's own panels.
 */
public abstract class SF2PowerFru extends DefaultPowerFru
{
    /**
     * This class is abstract and has no code; the concrete power and fan classes supply the
     * panels.
     */
    static final long serialVersionUID = 1L;
}
