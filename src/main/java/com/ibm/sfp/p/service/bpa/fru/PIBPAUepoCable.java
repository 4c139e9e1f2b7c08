package com.ibm.sfp.p.service.bpa.fru;

/**
 * The cable of the emergency power-off switch (UEPO). It is serviced like the other parts of the
 * bulk power assembly (PIDefaultBpaFru); the power isolation procedures pick it out of the FRU
 * list by its type.
 */
public class PIBPAUepoCable extends PIDefaultBpaFru {

    /**
     * Fixed so serialized instances stay readable across builds of this class.
     */
    static final long serialVersionUID = 1L;
}
