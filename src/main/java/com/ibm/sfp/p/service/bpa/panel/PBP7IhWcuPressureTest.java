package com.ibm.sfp.p.service.bpa.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Panel for input if need to perform PressureTest.
 */
public class PBP7IhWcuPressureTest
											  extends	TextAndRadiobuttonGroupDataBean {

/**
 * Method to display controls on panel.
 */
public void load() {
	// The selection strings are shared with the InfoCenter link panel, so editing them changes
	// both prompts.
	super.load();
	
	setButtongroupTitle(getString("_eclipzih.PressureTestTitle.text"));
	setRadioButton1Title(getString("_eclipzih.PressureTest.selection1.text"));
	setRadioButton2Title(getString("_eclipzih.PressureTest.selection2.text"));

	setText(getString("_eclipzih.WCUPressureTest.text"));
	
	hideHelpButton();
	hideCancelButton();
}

}
