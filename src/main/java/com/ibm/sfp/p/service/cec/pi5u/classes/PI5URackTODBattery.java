/*
 * Activates the battery through the superclass once per instance. Then, on every activate call, it
 * shows two panels in order: PBeclipzAccessASMIUsingHMC, followed by
 * PBHV8RackRestoreSystemSettings110. Errors from either step are traced and not passed on.
 */
package com.ibm.sfp.p.service.cec.pi5u.classes;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRestoreSystemSettings110;
import com.ibm.sfp.p.service.cec.panel.PBeclipzAccessASMIUsingHMC;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PanelSequenceController;

import java.util.Map;

public class PI5URackTODBattery extends PI5UDefaultNonConcurrentCecFru implements DgxmlExchange
{
	/** use serialVersionUID for interoperability */
	private final static long serialVersionUID = -3397027987387495598L;

	/**
	 * Per-instance guard that becomes true after the first activate attempt, whether or not that
	 * attempt succeeded.
	 */
	private boolean alreadyActivated;
	public PI5URackTODBattery()
	{
		this.alreadyActivated = false;
	}
	public void elementLevelActivate(Map userData) throws ActivateException {
		PETrace.petrace(userData, "-> PI5URackTODBattery - elementLevelActivate");
		try {
			if (!alreadyActivated){
				try {
					// A failure in the inherited activate is only traced, and the panels are still
					// shown afterwards.
					super.elementLevelActivate(userData);
				} catch(Exception e){
					PETrace.petrace(userData, "!!! PI5URackTODBattery.elementLevelActivate exception caught: " +e);
				}				
				// From here on, repeated activate calls on this instance skip the superclass and
				// only show the panels.
				alreadyActivated = true;
			} 
			// The panel sequence is outside the guard, so it runs on every activate call,
			// including repeated ones.
			DefaultFru.displayPanelSequence( this, new PanelSequenceController()
			{
				public CommonDataBean getNextPanel(CommonDataBean pb){
					// The first call gets null and returns the ASMI access panel, the second
					// returns the restore settings panel, and any later bean ends the sequence.
					if (pb == null){
						return (new PBeclipzAccessASMIUsingHMC());
					}else if (pb instanceof PBeclipzAccessASMIUsingHMC){
						return (new PBHV8RackRestoreSystemSettings110());
					}
					else {
						return null;
					}
				}
		    }, userData);				
		} catch (Throwable e){
			// errors are only traced, never passed on
			PETrace.petrace(userData, "PI5URackTODBattery - exception displaying panel sequence:" + e);
			PETrace.petrace(userData, e); 
		}
		PETrace.petrace(userData, "<- PI5URackTODBattery - elementLevelActivate");
	}
}
