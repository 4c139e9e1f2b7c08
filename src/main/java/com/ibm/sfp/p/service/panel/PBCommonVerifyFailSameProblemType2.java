/*
 * Shows one resource-key message with no help or cancel button and a disabled Previous button.
 */
package com.ibm.sfp.p.service.panel;

public class PBCommonVerifyFailSameProblemType2 extends TextOnlyDataBean
{
	public void load() 
	{
		super.load();
		setText(getString("_common.PBCommonVerifyFailSameProblemType2.text"));
		hideHelpButton();
		hideCancelButton();
		disablePreviousButton();
	}
}
