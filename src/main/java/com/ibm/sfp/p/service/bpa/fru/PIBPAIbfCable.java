package com.ibm.sfp.p.service.bpa.fru;

/**
 * A cable of the integrated battery feature (IBF). It is serviced like the other parts of the
 * bulk power assembly (PIDefaultBpaFru); the power isolation procedures pick it out of the FRU
 * list by its type.
 */
public class PIBPAIbfCable extends PIDefaultBpaFru {

    /**
     * Fixed so serialized instances stay readable across builds of this class.
     */
    static final long serialVersionUID = 1L;
}
