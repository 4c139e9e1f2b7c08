package com.ibm.sfp.p.service.bpa.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Panel of the repair procedure that asks: Power off the I/O drawer? The caller reads the selected radio button.
 */
public class PBBPAConfirmPowerOffIODrawer extends TextAndRadiobuttonGroupDataBean {
/**
 * The base is loaded before the texts are set; the caller's answer depends on selection1 and
 * selection2 filling buttons 1 and 2.
 */
public void load() {
	super.load();
	setText(getString("_bpa.BPAConfirmPowerOffIODrawer.text"));
	setButtongroupTitle(getString("_bpa.BPAConfirmPowerOffIODrawer.question.text"));
	setRadioButton1Title(getString("_bpa.BPAConfirmPowerOffIODrawer.selection1.text"));
	setRadioButton2Title(getString("_bpa.BPAConfirmPowerOffIODrawer.selection2.text"));
	hideHelpButton();
}

}
