package com.ibm.sfp.p.service.bpa.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: power assembly (BPA) remove UPIC cable with the power off (step 10).
 */
public class PBeclipzBPARemoveUPICCableWithPowerOff10 extends TextOnlyDataBean {
/**
 * The base is loaded before the text is set; this panel offers no help button.
 */
public void load() {
	super.load();
	setText(getString("_bpa.eclipzBPARemoveUPICCableWithPowerOff10.text"));
	hideHelpButton();
}

}
