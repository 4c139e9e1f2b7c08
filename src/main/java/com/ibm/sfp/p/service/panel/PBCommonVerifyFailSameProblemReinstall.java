/*
 * A text-only panel from a resource key, with help and cancel hidden and Previous disabled.
 */
package com.ibm.sfp.p.service.panel;

public class PBCommonVerifyFailSameProblemReinstall extends TextOnlyDataBean
{
	public void load() 
	{
		super.load();
		setText(getString("_common.PBCommonVerifyFailSameProblemReinstall.text"));
		hideHelpButton();
		hideCancelButton();
		disablePreviousButton();
	}
}
