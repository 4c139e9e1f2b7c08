package com.ibm.sfp.p.service.bpa.panel;

import com.ibm.sfp.p.service.panel.TextAnd3RadiobuttonGroupDataBean;

/**
 * Asks whether a power jumper (BPJ) joins the two sides of the frame's power assembly. With a
 * jumper connected the exchange cannot stay concurrent: the caller reads the second radio button.
 * The third (cancel) button is disabled by the caller.
 */
public class PBisBPJConnected extends TextAnd3RadiobuttonGroupDataBean {
/**
 * Keep selection1 to selection3 on buttons 1 to 3: the caller takes button 2 as "jumper connected"
 * and disables button 3.
 */
public void load() {
	super.load();
	setText(getString("_bpa.isBPJConnected.text"));
	setButtongroupTitle(getString("_bpa.isBPJConnected.question.text"));
	setRadioButton1Title(getString("_bpa.isBPJConnected.selection1.text"));
	setRadioButton2Title(getString("_bpa.isBPJConnected.selection2.text"));
	setRadioButton3Title(getString("_bpa.isBPJConnected.selection3.text"));
	hideHelpButton();
}

}
