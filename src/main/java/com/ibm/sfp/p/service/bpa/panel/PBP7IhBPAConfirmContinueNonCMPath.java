/*
 * Fills a two-choice radio panel with localized strings looked up by key, and hides Cancel and
 * Help.
 */
package com.ibm.sfp.p.service.bpa.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

public class PBP7IhBPAConfirmContinueNonCMPath
											  extends	TextAndRadiobuttonGroupDataBean {

/**
 * Method to display controls on panel.
 */
public void load() {
	super.load();

	setText           (getString("_bpa.PBP7IhBPAConfirmContinueNonCMPath10.text"));
	setButtongroupTitle(getString("_bpa.P7IhBPAConfirmCMPath.text"));
	setRadioButton1Title (getString("_bpa.P7IhBPAConfirmCMPath.selection1.text"));
	// The second label uses a non-CM-path key, while the title and first choice use shared CM-path
	// keys.
	setRadioButton2Title (getString("_bpa.PBP7IhBPAConfirmContinueWithNonCMPath.selection2.text"));
								  
	hideCancelButton();
	hideHelpButton();
}

}
