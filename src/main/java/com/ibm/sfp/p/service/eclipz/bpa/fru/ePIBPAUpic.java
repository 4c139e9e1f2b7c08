package com.ibm.sfp.p.service.eclipz.bpa.fru;

/**
 * A power control cable (UPIC) from the bulk power controller to a drawer. It is serviced like the other parts of the bulk power assembly
 * (ePIDefaultBpaFru); the power isolation procedures and the power controller maintenance pick it
 * out of the FRU list by its type.
 */
public class ePIBPAUpic extends ePIDefaultBpaFru {

    /**
     * Adds nothing to ePIDefaultBpaFru; only the type tells it apart. Its subclass ePIBPAMultiUpic
     * also passes tests for this type.
     */
    static final long serialVersionUID = 1L;
}
