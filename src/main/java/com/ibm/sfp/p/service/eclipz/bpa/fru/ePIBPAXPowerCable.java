package com.ibm.sfp.p.service.eclipz.bpa.fru;

/**
 * The cross-power cable between the two sides of the bulk power assembly. It is serviced like the other parts of the bulk power assembly
 * (ePIDefaultBpaFru); the power isolation procedures and the power controller maintenance pick it
 * out of the FRU list by its type.
 */
public class ePIBPAXPowerCable extends ePIDefaultBpaFru {

    /**
     * Adds nothing to ePIDefaultBpaFru; only the class tells it apart. The serial version is
     * fixed.
     */
    static final long serialVersionUID = 1L;
}
