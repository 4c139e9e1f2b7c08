/*
 * Fills a two-choice radio panel with localized strings looked up by key, and hides Cancel and
 * Help.
 */
package com.ibm.sfp.p.service.bpa.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

public class PBP7IhBPAConfirmContinueWithCMPathAgain
											  extends	TextAndRadiobuttonGroupDataBean {

/**
 * Method to display controls on panel.
 */
public void load() {     
	super.load();

	setText           (getString("_bpa.P7IhBPAConfirmContinueWithCMPathAgain10.text"));
	setButtongroupTitle(getString("_bpa.P7IhBPAConfirmCMPath.text"));
	setRadioButton1Title (getString("_bpa.P7IhBPAConfirmCMPath.selection1.text"));
	// Only this second label uses an Again-specific key; the title and first choice are shared.
	setRadioButton2Title (getString("_bpa.P7IhBPAConfirmCMPathAgain.selection2.text"));

	hideCancelButton();
	hideHelpButton();
}

}
