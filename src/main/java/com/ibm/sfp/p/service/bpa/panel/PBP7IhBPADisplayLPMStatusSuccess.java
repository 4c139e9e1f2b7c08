/*
 * Shows a text-only panel with the keyed LPM success message, and hides the Help and Cancel
 * buttons.
 */
package com.ibm.sfp.p.service.bpa.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

public class PBP7IhBPADisplayLPMStatusSuccess extends TextOnlyDataBean {

/**
 * Method to display controls on panel.
 */
public void load() {
	super.load();

	setText(getString("_bpa.PBP7IhBPADisplayLPMStatusSuccess.text"));
	hideHelpButton();
	hideCancelButton();
}

}
