/*
 * Models a RAID battery card FRU built on MRRackNode. Its service effect is forced to
 * non-concurrent for an MES install of the FRU and otherwise comes from MRRackNode. Element-level
 * deactivate and activate run the inherited logic with SUPRESS_PANELS set in userData, and
 * activation succeeds at most once per object.
 */
package com.ibm.sfp.p.service.cec.mr.classes;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;

import java.util.Map;

/**
 * This is the FRU class for the RAID Battery card.
 * 
 */

public class MRRackRAIDBatteryCard extends MRRackNode implements DgxmlExchange, DgxmlInstall, DgxmlRemove {

    /**
     * Trace mask used for the displayServiceEffect trace entries.
     */
    private static final String TRACE_MASKT = "XRVMRBCT";

    private static final long serialVersionUID = 4400000000000000014L;

	public MRRackRAIDBatteryCard() throws ServiceableElementException {
		super();
		
	}
	boolean alreadyActivated = false;
	/*
	 *  For an MES Install, report this FRU as non-concurrent instead of
	 *  asking the superclass.
	 */
    @Override
    public void displayServiceEffect(Map userInfo) throws ServiceableElementException {
        PETrace.petrace(userData, TRACE_MASKT, "-> MRRackRAIDBatteryCard.displayServiceEffect");
        // userInfo must hold an rvType string: if the entry is missing, serviceType is null and
        // the equals call below throws NullPointerException.
        String serviceType = (String) userInfo.get("rvType");
        PETrace.petrace(userData, TRACE_MASKT, "-- MRRackRAIDBatteryCard.displayServiceEffect; serviceType = " + serviceType);
        // The service type is matched against the enum constant's toString text. An rvType equal
        // to ServiceActionType.MES_INSTALL_FRU.toString() skips the superclass and leaves the card
        // non-concurrent, and any other value defers to MRRackNode.
        if (serviceType.equals(ServiceActionType.MES_INSTALL_FRU.toString())) {
            PETrace.petrace(userData, TRACE_MASKT, "-- MRRackRAIDBatteryCard.displayServiceEffect; Setting to non-concurrent as this is MES_INSTALL_FRU");
            setConcurrent(false);
        } else {
            super.displayServiceEffect(userInfo);
        }
        PETrace.petrace(userData, TRACE_MASKT, "<- MRRackRAIDBatteryCard.displayServiceEffect; concurrent == " + isConcurrent());
    }
	@Override
	
	public void elementLevelDeactivate(Map userData) throws DeactivateException {
	   PETrace.petrace(userData, "-> MRRackRAIDBatteryCard - elementLevelDeactivate");
	   // The flag is set only for the inherited call and cleared after it returns, so callers that
	   // share the map see panels enabled again.
	   userData.put("SUPRESS_PANELS", true);
       super.elementLevelDeactivate(userData);
       userData.put("SUPRESS_PANELS", false);
    }

        @Override
	public void elementLevelActivate(Map userData) throws ActivateException {
        // Activation runs until it first succeeds. An ActivateException leaves alreadyActivated
        // false so the next call tries again, and after a success later calls only trace.
        if (alreadyActivated == false) {
            try {
                userData.put("SUPRESS_PANELS", true);
                super.elementLevelActivate(userData);
                userData.put("SUPRESS_PANELS", false);
            }
            catch (ActivateException e) {
                PETrace.petrace(userData, "!!! MRRackRAIDBatteryCard.elementLevelActivate exception caught: " + e);
                throw e;
            }
            alreadyActivated = true;
        } else {
            PETrace.petrace(userData, "-> MRRackRAIDBatteryCard - elementLevelActivate");
            PETrace.petrace(userData, "NOOP because already performed in resetServicePosition");
            PETrace.petrace(userData, "<- MRRackRAIDBatteryCard - elementLevelActivate");
        }
    }
}
