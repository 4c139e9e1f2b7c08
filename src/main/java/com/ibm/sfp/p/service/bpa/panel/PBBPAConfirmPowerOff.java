package com.ibm.sfp.p.service.bpa.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Panel of the repair procedure that asks: Power off the frame now? The caller reads the selected radio button.
 */
public class PBBPAConfirmPowerOff extends TextAndRadiobuttonGroupDataBean {
/**
 * The base is loaded before the texts are set; selection1 and selection2 fill buttons 1 and 2 in
 * that order.
 */
public void load() {
	super.load();
	setText(getString("_bpa.BPAConfirmPowerOff.text"));
	setButtongroupTitle(getString("_bpa.BPAConfirmPowerOff.question.text"));
	setRadioButton1Title(getString("_bpa.BPAConfirmPowerOff.selection1.text"));
	setRadioButton2Title(getString("_bpa.BPAConfirmPowerOff.selection2.text"));
	hideHelpButton();
}

}
