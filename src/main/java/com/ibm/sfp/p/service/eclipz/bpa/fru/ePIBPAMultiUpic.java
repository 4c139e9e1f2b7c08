package com.ibm.sfp.p.service.eclipz.bpa.fru;

/**
 * A power control cable (UPIC) that serves more than one drawer (its other ends are the SECONDARY_LOCATIONS). It is serviced like the other parts of the bulk power assembly
 * (ePIDefaultBpaFru); the power isolation procedures and the power controller maintenance pick it
 * out of the FRU list by its type.
 */
public class ePIBPAMultiUpic extends ePIBPAUpic {

    /**
     * As a subclass, it also matches every instanceof test for ePIBPAUpic. Only its own type marks
     * it as multi-drawer.
     */
    static final long serialVersionUID = 1L;
}
