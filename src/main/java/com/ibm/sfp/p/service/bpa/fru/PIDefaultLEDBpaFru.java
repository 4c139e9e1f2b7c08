package com.ibm.sfp.p.service.bpa.fru;

/**
 * Base of the power-controller parts that are found by their identify LED.
 */
public class PIDefaultLEDBpaFru extends PIDefaultBpaFru
{
    /**
     * Fixed so serialized instances stay readable across builds of this class.
     */
    static final long serialVersionUID = 1L;
}
