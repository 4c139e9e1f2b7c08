/*
 * Fills a two-choice radio panel with the LPM-specific prompt looked up by key, and hides Cancel
 * and Help.
 */
package com.ibm.sfp.p.service.bpa.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

public class PBP7IhBPALPMConfirmContinueNonCMPath 
											  extends	TextAndRadiobuttonGroupDataBean {

/**
 * Method to display controls on panel.
 */
public void load() {

	super.load();

	setText(getString("_bpa.PBP7IhBPALPMConfirmContinueNonCMPath10.text"));
	setButtongroupTitle(getString("_bpa.P7IhBPAConfirmCMPath.text"));
	setRadioButton1Title(getString("_bpa.P7IhBPAConfirmCMPath.selection1.text"));
	// The second label is borrowed from the non-CM-path panel's key rather than an LPM-specific
	// one.
	setRadioButton2Title(getString("_bpa.PBP7IhBPAConfirmContinueWithNonCMPath.selection2.text"));
								  
	hideCancelButton();
	hideHelpButton();
}

}
