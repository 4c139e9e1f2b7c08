package com.ibm.sfp.p.service.cec.p7ih.classes;

import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;

/**
 * A CEC VPD card, serviced like a CEC drawer.
 */
public class P7IhCecVPDCard extends P7IhCecDrawer
    implements DgxmlExchange, DgxmlInstall, DgxmlRemove {
    
    private static final long serialVersionUID = 144396321051227134L;

    /**
     * Creates the card without a pressure test panel.
     */
    public P7IhCecVPDCard() throws ServiceableElementException {
        super();
        
        // Clearing the bean after super() replaces the pressure test panel that P7IhCecDrawer may
        // have set up, so this card shows no such panel.
        pressureTestPanelBean = null;               
    }
}
