package com.ibm.sfp.p.service.bpa.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * This panel reports Element level Deactivate errors.
 */
public class PBP7IhBPAElementLevelDeactivateError extends TextOnlyDataBean {
    
/**
 * Method to display controls on panel.
 */
public void load() {

	// Text-only panel; with Cancel and Help hidden, the error can only be acknowledged.
	super.load();

	setText(getString("_bpa.P7IhBPAElementLevelDeactivateError10.text"));
	
	hideCancelButton();
	hideHelpButton();

}

}
