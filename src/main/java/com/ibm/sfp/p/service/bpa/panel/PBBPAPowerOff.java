package com.ibm.sfp.p.service.bpa.panel;

import com.ibm.sfp.p.service.panel.TextAndLongRadiobuttonGroupDataBean;

/**
 * Panel of the repair procedure that asks: How should the frame be powered off? The caller reads the selected radio button.
 */
public class PBBPAPowerOff extends TextAndLongRadiobuttonGroupDataBean {
/**
 * The base is loaded before the texts are set; the three selections fill buttons 1 to 3 in order,
 * which the caller relies on.
 */
public void load() {
	super.load();
	setText(getString("_bpa.BPAPowerOff.text"));
	setButtongroupTitle(getString("_bpa.BPAPowerOff.question.text"));
	setRadioButton1Title(getString("_bpa.BPAPowerOff.selection1.text"));
	setRadioButton2Title(getString("_bpa.BPAPowerOff.selection2.text"));
	setRadioButton3Title(getString("_bpa.BPAPowerOff.selection3.text"));
	hideHelpButton();
}

}
