/*
 * Panel data bean that shows one fixed, localized low-power-mode failure message, with the Cancel
 * and Help buttons hidden.
 */
package com.ibm.sfp.p.service.eclipz.he.cec.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

public class PBP7HeBPALowPowerModeFailure extends TextOnlyDataBean {

	public PBP7HeBPALowPowerModeFailure() {
		super();
	}
	@Override
	public void load() {
		super.load();
		// The message is looked up only after super.load() has run.
		setText(getString("_bpa.PBP7HeBPALowPowerModeFailure.text"));
		
		//set buttons hidden.
		hideCancelButton();
		hideHelpButton();
	
	}
}
