package com.ibm.sfp.p.service.bpa.fru;

import com.ibm.sfp.p.service.managedsystem.fru.BpaResidentFru;

/**
 * A bulk power fan (BPF) of the bulk power assembly. It is serviced like the other parts of the
 * bulk power assembly (PIDefaultBpaFru); the power isolation procedures pick it out of the FRU
 * list by its type.
 */
public class PIBPABpf extends PIDefaultBpaFru implements BpaResidentFru {

    /**
     * Kept at 1 so that serialized instances stay readable; change it only with the serialized
     * form.
     */
    static final long serialVersionUID = 1L;
}
