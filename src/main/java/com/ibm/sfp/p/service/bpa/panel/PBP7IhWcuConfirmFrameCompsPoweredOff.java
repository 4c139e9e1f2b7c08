package com.ibm.sfp.p.service.bpa.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Panel for confirming that the frame components powered
 * from the WCU are powered off.
 */
public class PBP7IhWcuConfirmFrameCompsPoweredOff 
											  extends	TextAndRadiobuttonGroupDataBean {

/**
 * Method to display controls on panel.
 */
public void load() {
	// The body text comes from the eclipzih bundle, while the title and choices come from the
	// shared bpa continue strings.
	super.load();

	// This text and the WCU power off and power on prompts share one set of continue choices.
	setText				 ( getString("_eclipzih.WCUConfirmPowerOff.text"));
	setButtongroupTitle  ( getString("_bpa.BPAConfirmContinueRBG.text"));
	setRadioButton1Title ( getString("_bpa.BPAConfirmContinue.selection1.text"));
	setRadioButton2Title ( getString("_bpa.BPAConfirmContinue.selection2.text"));
								  
	hideHelpButton();
	hideCancelButton();
}

}
