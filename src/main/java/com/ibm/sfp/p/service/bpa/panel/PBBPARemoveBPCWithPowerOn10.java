package com.ibm.sfp.p.service.bpa.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: power assembly (BPA) remove bulk power controller (BPC) with the power on (step 10).
 */
public class PBBPARemoveBPCWithPowerOn10 extends TextOnlyDataBean {
/**
 * The base is loaded before the text is set; this panel offers no help button.
 */
public void load() {
	super.load();
	setText(getString("_bpa.BPARemoveBPCWithPowerOn10.text"));
	hideHelpButton();
}

}
