package com.ibm.sfp.p.service.bpa.panel;

import com.ibm.sfp.p.service.panel.TextGraphicAndRadiobuttonGroupDataBean;

/**
 * Panel of the repair procedure that asks: Are the lights as described? The caller reads the selected radio button.
 */
public class PBeclipzBPACheckRearLeds10 extends TextGraphicAndRadiobuttonGroupDataBean {
/**
 * The base is loaded before the texts are set; the caller's answer depends on selection1 and
 * selection2 filling buttons 1 and 2.
 */
public void load() {
	super.load();
	setText(getString("_bpa.eclipzBPACheckRearLeds10.text"));
	setButtongroupTitle(getString("_bpa.eclipzBPACheckRearLeds10.question.text"));
	setRadioButton1Title(getString("_bpa.eclipzBPACheckRearLeds10.selection1.text"));
	setRadioButton2Title(getString("_bpa.eclipzBPACheckRearLeds10.selection2.text"));
	hideHelpButton();
}

}
