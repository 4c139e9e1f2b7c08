package com.ibm.sfp.p.service.cec.sf2.fru;

import com.ibm.sfp.p.service.panel.CommonDataBean;

/**
 * An air moving device (fan) of the rack-mounted systems of this family. Its redundancy check
 * panels show the other fans, which must keep cooling the system while this one is exchanged.
 */
public abstract class SF2AMD extends SF2PowerFru
{
    static final long serialVersionUID = 1L;

    /**
     * Each fan class supplies the redundancy check panel that follows the given one.
     */
    public abstract CommonDataBean getNextPowerRedundancyCheckBean(CommonDataBean pb);
}
