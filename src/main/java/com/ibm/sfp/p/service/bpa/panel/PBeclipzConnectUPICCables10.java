package com.ibm.sfp.p.service.bpa.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: connect UPIC cables (step 10).
 */
public class PBeclipzConnectUPICCables10 extends TextOnlyDataBean {
/**
 * The base is loaded before the text is set; this step offers no help.
 */
public void load() {
	super.load();
	setText(getString("_bpa.eclipzConnectUPICCables10.text"));
	hideHelpButton();
}

}
