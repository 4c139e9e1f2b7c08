package com.ibm.sfp.p.service.io.fedswitch.fru;

import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;

/**
 * The service processor card (SPC) of a federation switch. The maintenance factory always drives
 * its service through the bulk power assembly of the frame.
 */
public class FedSwitchSPCCard extends DefaultFru {

    /**
     * The class adds no fields or methods to DefaultFru. The fixed serialVersionUID keeps its
     * serialized form compatible as long as no fields are added.
     */
    static final long serialVersionUID = 1L;
}
