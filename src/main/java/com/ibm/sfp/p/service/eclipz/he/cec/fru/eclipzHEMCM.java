package com.ibm.sfp.p.service.eclipz.he.cec.fru;

import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.hw.FspServiceActionType;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;

/**
 * A processor module (MCM) of a processor book of the high-end (HE) system. Like the memory DIMMs
 * it is serviced by a hot repair of its book (node); the graphical procedure walks through the
 * modules of the FRU group. An MES install of a module is a hot upgrade of the book.
 */
public class eclipzHEMCM extends EClipzHENode implements DgxmlExchange, DgxmlInstall {

    static final long serialVersionUID = 1L;

    public eclipzHEMCM() throws ServiceableElementException {
        super();
    }

    protected FspServiceActionType getFspServiceActionType(String svcActionType) {
        // Compares against the enum's string form. The argument must not be null, and any other
        // action type keeps the node's mapping.
        if (svcActionType.equals(ServiceActionType.MES_INSTALL_FRU.toString())) {
            return FspServiceActionType.HOT_UPGRADE;
        }
        return super.getFspServiceActionType(svcActionType);
    }
}
