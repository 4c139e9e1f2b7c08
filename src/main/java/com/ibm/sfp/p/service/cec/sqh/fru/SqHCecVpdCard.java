package com.ibm.sfp.p.service.cec.sqh.fru;

import com.ibm.sfp.p.service.managedsystem.fru.DefaultNonConcurrentCecFru;

/**
 * The VPD card of a SqH processor cage. It can only be serviced with the system powered off
 * (DefaultNonConcurrentCecFru).
 */
public class SqHCecVpdCard extends DefaultNonConcurrentCecFru {

    /**
     * Fixed so serialized instances stay readable; changing it breaks deserializing ones already
     * stored.
     */
    static final long serialVersionUID = 1L;
}
