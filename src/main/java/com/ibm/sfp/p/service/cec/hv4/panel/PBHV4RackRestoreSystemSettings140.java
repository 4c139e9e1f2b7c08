package com.ibm.sfp.p.service.cec.hv4.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
    * Text-only panel of the restore system settings flow
    */
	
public class PBHV4RackRestoreSystemSettings140 extends TextOnlyDataBean {

	
    public void load() {
		super.load();
		
		setText(getString("_eclipzhv4.HV4RackRestoreSystemSettings140.text"));
		// do not allow them to cancel out
		hideHelpButton();
		// Help and Cancel are both hidden, so the user can only move forward through this panel.
		hideCancelButton();
	}
	
	
}
