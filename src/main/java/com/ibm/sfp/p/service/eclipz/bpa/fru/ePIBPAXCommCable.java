package com.ibm.sfp.p.service.eclipz.bpa.fru;

import com.ibm.sfp.p.service.managedsystem.fru.BpaNetworkFru;

/**
 * The cross-communication cable between the bulk power controllers of the two sides. It is serviced like the other parts of the bulk power assembly
 * (ePIDefaultBpaFru); the power isolation procedures and the power controller maintenance pick it
 * out of the FRU list by its type.
 */
public class ePIBPAXCommCable extends ePIDefaultBpaFru implements BpaNetworkFru {

    /**
     * Adds nothing to ePIDefaultBpaFru; only the type and the network marker tell it apart.
     */
    static final long serialVersionUID = 1L;
}
