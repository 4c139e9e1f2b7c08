package com.ibm.sfp.p.service.bpa.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: power assembly (BPA) remove bulk power controller (BPC) (step 20).
 */
public class PBBPARemoveBPC20 extends TextOnlyDataBean {
/**
 * The base is loaded before the text is set; this step offers no help.
 */
public void load() {
	super.load();
	setText(getString("_bpa.BPARemoveBPC20.text"));
	hideHelpButton();
}

}
