package com.ibm.sfp.p.service.eclipz.he.cec.fru;

import com.ibm.sfp.p.service.managedsystem.fru.AutoPowerFru;

/**
 * Base of the parts of a high-end (HE) system whose exchange runs the automatic power sequence
 * of AutoPowerFru: the system is powered off and on by the procedure when the part cannot be
 * exchanged concurrently.
 */
public abstract class eclipzHEAutoPowerFru extends AutoPowerFru {

    /**
     * The class adds no state; the serial version is fixed for serialized instances.
     */
    static final long serialVersionUID = 1L;

    public eclipzHEAutoPowerFru() {
        super();
    }
}
