package com.ibm.sfp.p.panel.pa.manual;

import com.ibm.sfp.p.panel.pa.PAPanelLIRBean;

/**
 * @remarks - Bean for Manual LIR Panel which is used by PA.
 */
public class PAManualLIRBean extends PAPanelLIRBean {
	
	/**
     * Initializes the DISABLED_CONSTRUCTS for PAManualLIRBean.
     */
	public PAManualLIRBean() {
		// These IDs list the constructs that the parent LIR bean disables on this panel.
		DISABLED_CONSTRUCTS = new String[] {
				"DisplayServiceInfoButton",
				"NoServiceButton",
				"DeleteMessageButton",
				"EsconManagerButton"};
	}
	
}
