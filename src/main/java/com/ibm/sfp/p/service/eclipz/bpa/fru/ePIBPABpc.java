package com.ibm.sfp.p.service.eclipz.bpa.fru;

import com.ibm.sfp.p.service.managedsystem.fru.BpaResidentFru;
import com.ibm.sfp.p.service.managedsystem.fru.BpaNetworkFru;

/**
 * The bulk power controller (BPC) of a side of the bulk power assembly; it is on the service network. It is serviced like the other parts of the bulk power assembly
 * (ePIDefaultBpaFru); the power isolation procedures and the power controller maintenance pick it
 * out of the FRU list by its type.
 */
public class ePIBPABpc extends ePIDefaultBpaFru implements BpaNetworkFru, BpaResidentFru {

    /**
     * Adds no fields or methods: the behaviour is ePIDefaultBpaFru's, and the class's type is what
     * marks it as the controller. The fixed serial version keeps serialized forms compatible.
     */
    static final long serialVersionUID = 1L;
}
