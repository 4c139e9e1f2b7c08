package com.ibm.sfp.p.service.bpa.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Panel asking again whether to continue with the non-CM path.
 */
public class PBP7IhBPAConfirmContinueWithNonCMPathAgain 
											  extends	TextAndRadiobuttonGroupDataBean {

/**
 * Method to display controls on panel.
 */
public void load() {
	// Two-choice follow-up that keeps the non-CM body text but swaps the second choice for the
	// non-CM continue text.
	super.load();

	setText(getString("_bpa.PBP7IhBPAConfirmContinueWithNonCMPath.text"));
	setButtongroupTitle(getString("_bpa.P7IhBPAConfirmCMPath.text"));
	setRadioButton1Title(getString("_bpa.P7IhBPAConfirmCMPath.selection1.text"));
	setRadioButton2Title(getString("_bpa.PBP7IhBPAConfirmContinueWithNonCMPath.selection2.text"));
								  
	hideCancelButton();
	hideHelpButton();
}

}
