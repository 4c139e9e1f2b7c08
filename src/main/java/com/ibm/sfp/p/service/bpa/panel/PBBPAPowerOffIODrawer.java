package com.ibm.sfp.p.service.bpa.panel;

import com.ibm.sfp.p.service.panel.TextAndLongRadiobuttonGroupDataBean;

/**
 * Panel of the repair procedure that asks: How should the I/O drawer be powered off? The caller reads the selected radio button.
 */
public class PBBPAPowerOffIODrawer extends TextAndLongRadiobuttonGroupDataBean {
/**
 * The base is loaded before the texts are set; the three selections fill buttons 1 to 3 in order,
 * and the caller reads them by position.
 */
public void load() {
	super.load();
	setText(getString("_bpa.BPAPowerOffIODrawer.text"));
	setButtongroupTitle(getString("_bpa.BPAPowerOffIODrawer.question.text"));
	setRadioButton1Title(getString("_bpa.BPAPowerOffIODrawer.selection1.text"));
	setRadioButton2Title(getString("_bpa.BPAPowerOffIODrawer.selection2.text"));
	setRadioButton3Title(getString("_bpa.BPAPowerOffIODrawer.selection3.text"));
	hideHelpButton();
}

}
