package com.ibm.sfp.p.service.bpa.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Panel asking whether to continue with the power on.
 */
public class PBP7IhWcuContinueWithPowerOn 
											  extends	TextAndRadiobuttonGroupDataBean {

/**
 * Method to display controls on panel.
 */
public void load() {
	// Same title and choices as the other WCU prompts; only this body text is specific to power
	// on.
	super.load();

	setText				 ( getString("_eclipzih.WCUContinueWithPowerOn.text"));
	setButtongroupTitle  ( getString("_bpa.BPAConfirmContinueRBG.text"));
	setRadioButton1Title ( getString("_bpa.BPAConfirmContinue.selection1.text"));
	setRadioButton2Title ( getString("_bpa.BPAConfirmContinue.selection2.text"));
								  
	hideHelpButton();
	hideCancelButton();
}

}
