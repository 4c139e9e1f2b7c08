/*
 * Runs the parent's cage deactivate and activate with LOCATION temporarily replaced by the
 * drawer's power domain, so the BPC commands target that domain. The pressure test, IP update and
 * final IP update panels are all disabled. The power domain and original location are saved in
 * instance fields during deactivate and reused during activate, so deactivate must run first on
 * the same instance. Otherwise activate writes null into LOCATION.
 */
package com.ibm.sfp.p.service.cec.p7ih.classes;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;

import java.util.Map;

public class P7IhCecDrawer extends P7IhCecDcca implements DgxmlExchange,DgxmlInstall,DgxmlRemove {
	
	public P7IhCecDrawer() throws ServiceableElementException {
		super();
		// This disables the parent's pressure test panel.
		pressureTestPanelBean = null;
	}

	private static final long serialVersionUID = -6897748397875134033L;
	/**
	 * Both fields are set in elementLevelDeactivate and read back in elementLevelActivate.
	 */
	private String powerDomain = null;
	private String origLocationCode = null;
	
	@Override
	public void elementLevelDeactivate(Map userData) throws DeactivateException {
		PETrace.petrace(userData, "XRVECSCT", "-> P7IhCecDrawer.elementLevelDeactivate");
		try {
			powerDomain = getPowerDomainFromLocationCode();
			origLocationCode = (String) getProperty("LOCATION");
			PETrace.petrace(userData, "-- P7IhCecDrawer.elementLevelDeactivate location code overriden with power domain:" + powerDomain);
			putProperty("LOCATION", powerDomain);
			super.elementLevelDeactivate(userData);
			// If the inherited call throws, this restore is skipped and LOCATION keeps the power
			// domain value.
			putProperty("LOCATION", origLocationCode);
		} catch (Exception e) {
			throw new DeactivateException(e);
		}

		PETrace.petrace(userData, "XRVECSCT", "<- P7IhCecDrawer.elementLevelDeactivate");
	}

	@Override
	public void elementLevelActivate(Map userData) throws ActivateException {
		
		PETrace.petrace(userData, "XRVECSCT", "-> P7IhCecDrawer.elementLevelActivate");
		
		try
		{
			// do NOT display the final ip update panel
			super.ipUpdatePanelBeanFinal = null;

			PETrace.petrace(userData, "-- P7IhCecDrawer.elementLevelActivate location code overriden with power domain:" + powerDomain);
			// powerDomain comes from the earlier deactivate; it is not recomputed here.
			putProperty("LOCATION", powerDomain);
			super.elementLevelActivate(userData);
			putProperty("LOCATION", origLocationCode);
		}catch(ActivateException e)
		{
			PETrace.petrace(userData, "P7IhCecDrawer - elementLevelActivate exception caught: " + e);
			throw e;
		}
	
		PETrace.petrace(userData, "XRVECSCT", "<- P7IhCecDrawer.elementLevelActivate");
	}

	/**
	 * Clearing the bean makes the parent skip the IP update panel that follows the inherited
	 * service effect.
	 */
	@Override
	public void displayServiceEffect(Map userData) throws ServiceableElementException {
		// do NOT ask for ipupdate panel
		super.ipUpdatePanelBean = null;
		super.displayServiceEffect(userData);
	}

}
