package com.ibm.sfp.p.service.bpa.panel;

import com.ibm.sfp.p.service.panel.TextAnd3RadiobuttonGroupDataBean;

/**
 * Panel asking whether to continue with the non-CM path.
 */
public class PBP7IhBPAConfirmContinueWithNonCMPath 
											  extends	TextAnd3RadiobuttonGroupDataBean {

/**
 * Method to display controls on panel.
 */
public void load() {  	
	// This three-choice panel and the two-choice "Again" panel share the same body text key, so
	// changing that text changes both.
	super.load();

	setText(getString("_bpa.PBP7IhBPAConfirmContinueWithNonCMPath.text"));
	setButtongroupTitle(getString("_bpa.P7IhBPAConfirmCMPath.text"));
	setRadioButton1Title(getString("_bpa.P7IhBPAConfirmCMPath.selection1.text"));
	setRadioButton2Title(getString("_bpa.P7IhBPAConfirmCMPath.selection2.text"));
	setRadioButton3Title(getString("_bpa.P7IhBPAConfirmCMPath.selection3.text"));

	hideCancelButton();
	hideHelpButton();
}

}
