package com.ibm.sfp.p.service.eclipz.bpa.fru;

/**
 * The cable from the bulk power controller to the emergency power-off switch (UEPO). It is serviced like the other parts of the bulk power assembly
 * (ePIDefaultBpaFru); the power isolation procedures and the power controller maintenance pick it
 * out of the FRU list by its type.
 */
public class ePIBPABPCUepoCable extends ePIDefaultBpaFru {

    /**
     * A fixed serialization version; changing it makes earlier serialized forms unreadable.
     */
    static final long serialVersionUID = 1L;
}
