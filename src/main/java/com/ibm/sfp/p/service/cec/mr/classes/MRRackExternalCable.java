/*
 * Prepares panel data and one-time activation for a concurrent external rack cable. setCommonSubs
 * makes sure the bean has a data map, adds isEclipz as true and then hands off to the superclass.
 * Activation and deactivation set SUPRESS_PANELS to true around the superclass call, and the
 * alreadyActivated flag makes repeated activation calls do nothing.
 */
package com.ibm.sfp.p.service.cec.mr.classes;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cable.PIConcurrentCable;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.panel.CommonDataBean;

import java.util.HashMap;
import java.util.Map;

public class MRRackExternalCable extends PIConcurrentCable implements DgxmlExchange  {

	private static final long serialVersionUID = 4400000000000000020L;

	boolean alreadyActivated = false;


	/**
	 * Constructor for MRRackExternalCable
	 */
	public MRRackExternalCable() {
		super();
	}

	@Override
	public CommonDataBean setCommonSubs(CommonDataBean bean){
        // If the bean has no data map, a new one is attached first so the substitution has
        // somewhere to go.
        Map commonPanelSubstitutions = bean.getDataMap();
		if (commonPanelSubstitutions == null) {
			commonPanelSubstitutions = new HashMap();
			bean.setDataMap(commonPanelSubstitutions);
		}
		// add in data
		commonPanelSubstitutions.put("isEclipz",Boolean.TRUE);
		
		// The superclass then sees the map already holding isEclipz.
		return super.setCommonSubs(bean);
	}

	// Activation is performed only once
	@Override
	public void elementLevelActivate(Map userData)
	throws ActivateException {
		// As in the air moving device, the flag is set only after success, so a failed activation
		// can be attempted again.
		if (!alreadyActivated) {

			// Suppress panels while the superclass activates
			try {
				userData.put("SUPRESS_PANELS",true);
				super.elementLevelActivate(userData);
				userData.put("SUPRESS_PANELS",false);
			}
			catch (ActivateException e) {
				PETrace.petrace(userData,"!!! MRRackExternalCable.elementLevelActivate exception caught: " + e);
				throw e;
			}

			alreadyActivated = true;
		}
		else {
			PETrace.petrace(userData,"-> MRRackExternalCable - elementLevelActivate");
			PETrace.petrace(userData,"NOOP because already performed in resetServicePosition");
			PETrace.petrace(userData,"<- MRRackExternalCable - elementLevelActivate");
		}
	}

	@Override
	public void elementLevelDeactivate(Map userData)
	throws DeactivateException {
		PETrace.petrace(userData,"-> MRRackExternalCable - elementLevelDeactivate");

      // Suppress panels while the superclass deactivates
      userData.put("SUPRESS_PANELS",true);
      // The superclass deactivation runs with SUPRESS_PANELS true; the flag is set back to false
      // after it returns.
      super.elementLevelDeactivate(userData);
      userData.put("SUPRESS_PANELS",false);
	}
}
