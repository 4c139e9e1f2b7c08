package com.ibm.sfp.p.service.bpa.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: power assembly (BPA) turn bulk power regulator (BPR) off (step 10).
 */
public class PBBPATurnBPROff10 extends TextOnlyDataBean {
/**
 * The base is loaded before the text is set; this step offers no help.
 */
public void load() {
	super.load();
	setText(getString("_bpa.BPATurnBPROff10.text"));
	hideHelpButton();
}

}
