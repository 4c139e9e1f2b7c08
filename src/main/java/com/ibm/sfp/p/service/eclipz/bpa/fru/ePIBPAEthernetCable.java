package com.ibm.sfp.p.service.eclipz.bpa.fru;

import com.ibm.sfp.p.service.managedsystem.fru.BpaNetworkFru;

/**
 * An Ethernet cable from the bulk power controller to the service network. It is serviced like the other parts of the bulk power assembly
 * (ePIDefaultBpaFru); the power isolation procedures and the power controller maintenance pick it
 * out of the FRU list by its type.
 */
public class ePIBPAEthernetCable extends ePIDefaultBpaFru implements BpaNetworkFru {

    /**
     * Adds nothing to ePIDefaultBpaFru; only the type and the network marker tell it apart. The
     * serial version is fixed.
     */
    static final long serialVersionUID = 1L;
}
