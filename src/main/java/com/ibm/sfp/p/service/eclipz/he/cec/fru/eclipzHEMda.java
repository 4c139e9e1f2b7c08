package com.ibm.sfp.p.service.eclipz.he.cec.fru;

import com.ibm.sfp.p.service.eclipz.bpa.fru.ePIDefaultBpaFru;
import com.ibm.sfp.p.service.managedsystem.fru.BpaResidentFru;

/**
 * A motor drive assembly (MDA, a fan unit) of the high-end (HE) system, powered and controlled by
 * the frame's power controller through its cable. The cable isolation procedure deactivates the
 * cable at the MDA's location.
 */
public class eclipzHEMda extends ePIDefaultBpaFru implements BpaResidentFru {

    /**
     * Adds no code; its behaviour is ePIDefaultBpaFru's, and only the type tells it apart.
     */
    static final long serialVersionUID = 1L;
}
