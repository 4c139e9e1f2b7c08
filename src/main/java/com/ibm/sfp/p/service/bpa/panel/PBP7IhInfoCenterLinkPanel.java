package com.ibm.sfp.p.service.bpa.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Panel for input if need to open PressureTest links in infocenter.
 */
public class PBP7IhInfoCenterLinkPanel
											  extends	TextAndRadiobuttonGroupDataBean {

/**
 * Method to display controls on panel.
 */
public void load() {
	// Uses the same two selection strings as the pressure test prompt; only the title and body
	// text differ.
	super.load();
	
	setButtongroupTitle(getString("_eclipzih.InfoCenterLinkTitle.text"));
	setRadioButton1Title(getString("_eclipzih.PressureTest.selection1.text"));
	setRadioButton2Title(getString("_eclipzih.PressureTest.selection2.text"));

	setText(getString("_eclipzih.InfoCenterLink.text"));
	
	hideHelpButton();
	hideCancelButton();
}

}
