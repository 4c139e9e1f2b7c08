/*
 * Fills a text, graphic and two-choice radio panel for the upper LEDs check, then hides Cancel and
 * Help.
 */
package com.ibm.sfp.p.service.bpa.panel;

import com.ibm.sfp.p.service.panel.TextGraphicAndRadiobuttonGroupDataBean;

public class PBp7IhBPACheckUpperLeds10 
											  extends	TextGraphicAndRadiobuttonGroupDataBean {

/**
 * Method to display controls on panel.
 */
public void load() {
	super.load();

	setText(getString("_bpa.P7IhBPACheckUpperLeds10.text"));

	setGraphic("com/ibm/sfp/p/service/images/P7IhBPACheckLeds10.gif");

	// The title and labels come from the shared LED-check keys that the lower-LED panel also uses.
	setButtongroupTitle	 (getString("_bpa.BPACheckLeds10.text"));
	setRadioButton1Title(getString("_bpa.BPACheckLeds10.selection1.text"));
	setRadioButton2Title(getString("_bpa.BPACheckLeds10.selection2.text"));

	hideCancelButton();
	hideHelpButton();

}

}
