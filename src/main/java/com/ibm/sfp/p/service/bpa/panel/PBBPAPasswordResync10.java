package com.ibm.sfp.p.service.bpa.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: the password of the power controller is being brought back in step with the console.
 */
public class PBBPAPasswordResync10 extends TextOnlyDataBean {
/**
 * The base is loaded before the text is set; this panel offers no help button.
 */
public void load() {
	super.load();
	setText(getString("_bpa.BPAPasswordResync10.text"));
	hideHelpButton();
}

}
