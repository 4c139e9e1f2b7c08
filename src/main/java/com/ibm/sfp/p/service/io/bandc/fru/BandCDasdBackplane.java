package com.ibm.sfp.p.service.io.bandc.fru;

import com.ibm.sfp.p.service.bpa.fru.PIIODrawerResidentIOBackPlane;
import com.ibm.sfp.p.service.eclipz.io.PIIoDrawer24ResolveCec;
import com.ibm.sfp.p.service.fru.RVBaseFru;

/**
 * A disk (DASD) backplane of this I/O drawer and the parts serviced with it: a part of the I/O
 * drawer whose procedures act on the system that owns the drawer.
 */
public abstract class BandCDasdBackplane extends RVBaseFru implements PIIODrawerResidentIOBackPlane, PIIoDrawer24ResolveCec
{
    /**
     * Fixed so serialized instances stay compatible; changing it rejects streams written before.
     */
    static final long serialVersionUID = 1L;
}
