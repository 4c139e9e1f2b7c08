/*
 * Fills a two-choice radio panel with the keyed low-power-mode failure prompt, and hides Cancel
 * and Help.
 */
package com.ibm.sfp.p.service.bpa.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

public class PBP7IhBPALowPowerModeFailure 
											  extends	TextAndRadiobuttonGroupDataBean {
									 
/**
 * Method to display controls on panel.
 */
public void load() {

	super.load();

	setText(getString("_bpa.PBP7IhBPALowPowerModeFailure.text"));
	// The group title and both labels reuse the shared CM-path keys.
	setButtongroupTitle(getString("_bpa.P7IhBPAConfirmCMPath.text"));
	setRadioButton1Title(getString("_bpa.P7IhBPAConfirmCMPath.selection1.text"));
	setRadioButton2Title(getString("_bpa.P7IhBPAConfirmCMPath.selection2.text"));
								  
	hideCancelButton();
	hideHelpButton();
}

}
