package com.ibm.sfp.p.service.cec.sqh.fru;

import com.ibm.sfp.p.service.managedsystem.fru.DefaultCecFru;

/**
 * An rear motor drive assembly (MDA, the drive of an air moving device) of a SqH processor
 * cage. It is serviced like the other parts of the cage (DefaultCecFru); the air flow isolation
 * deactivates it while the air flow is checked.
 */
public class SqHRearMda extends DefaultCecFru {

    /**
     * Fixed version so stored instances deserialize; changing it makes earlier serialized objects
     * fail to load.
     */
    static final long serialVersionUID = 1L;
}
