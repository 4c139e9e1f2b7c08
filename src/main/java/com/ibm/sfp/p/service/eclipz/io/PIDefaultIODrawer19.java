package com.ibm.sfp.p.service.eclipz.io;

import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;

/**
 * Base of the FRUs of a 19-inch I/O drawer; the maintenance factory services them with the I/O
 * drawer concurrent maintenance.
 */
public abstract class PIDefaultIODrawer19 extends DefaultFru {

    /**
     * Adds no state; subclasses supply the FRU behaviour. The serial version is fixed.
     */
    static final long serialVersionUID = 1L;
}
