package com.ibm.sfp.p.service.eclipz.bpa.fru;

import com.ibm.sfp.p.service.managedsystem.fru.BpaResidentFru;

/**
 * The bulk power enclosure (BPE) of the bulk power assembly. It is serviced like the other parts of the bulk power assembly
 * (ePIDefaultBpaFru); the power isolation procedures and the power controller maintenance pick it
 * out of the FRU list by its type.
 */
public class ePIBPABpe extends ePIDefaultBpaFru implements BpaResidentFru {

    /**
     * Adds nothing to ePIDefaultBpaFru; only the type tells it apart. The serial version is fixed
     * so serialized instances stay readable.
     */
    static final long serialVersionUID = 1L;
}
