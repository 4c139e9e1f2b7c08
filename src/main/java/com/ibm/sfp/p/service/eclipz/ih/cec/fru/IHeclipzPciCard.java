/*
 * Chooses the first removal panel for a PCI card by whether removal needs the enclosure powered
 * down. Every later step of the set-service-position flow is delegated to the inherited cassette
 * logic.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.fru;

import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHRemovePCICardWithPowerOff10;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHRemovePCICardWithPowerOn10;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.pci.fru.SquadronsPCIAdapterCassetteIH;

public class IHeclipzPciCard 
extends SquadronsPCIAdapterCassetteIH 
implements DgxmlExchange, DgxmlInstall, DgxmlRemove
{
    static final long serialVersionUID = -6678268018958659568L;

    @Override
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
        // The power-down check is consulted only for the first panel; the second null check
        // catches the powered-on case.
        if (pb == null && removalRequiresEnclosurePowerDown()) {
            return new PBeclipzIHRemovePCICardWithPowerOff10();
        }
        
        if (pb == null) {
            return new PBeclipzIHRemovePCICardWithPowerOn10();
        }
        
        return super.getNextSetServicePositionBean( pb );
    }
    
}
