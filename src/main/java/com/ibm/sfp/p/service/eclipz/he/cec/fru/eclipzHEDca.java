package com.ibm.sfp.p.service.eclipz.he.cec.fru;

import com.ibm.sfp.p.service.bpa.fru.PIDca;
import com.ibm.sfp.p.service.eclipz.bpa.fru.ePIDefaultBpaFru;
import com.ibm.sfp.p.service.managedsystem.fru.BpaResidentFru;

/**
 * A power regulator (DCA) of a drawer of a high-end (HE) system. The frame's power controller
 * activates and deactivates it, so its concurrent maintenance is the power controller's (which
 * also checks the drawer's service processor for this part).
 */
public class eclipzHEDca extends ePIDefaultBpaFru implements PIDca, BpaResidentFru {

    /**
     * Adds no code: activation, deactivation and maintenance come from ePIDefaultBpaFru and the
     * marker interfaces.
     */
    static final long serialVersionUID = 1L;
}
