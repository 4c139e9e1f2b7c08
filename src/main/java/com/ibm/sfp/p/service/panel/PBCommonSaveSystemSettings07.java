/*
 * A text-only panel whose message comes from a resource key, with help and cancel hidden.
 */
package com.ibm.sfp.p.service.panel;

public class PBCommonSaveSystemSettings07 extends TextOnlyDataBean
{
	public void load() 
	{
		super.load();
		setText(getString("_common.PBSaveSystemSettings07.text"));
		hideHelpButton();
		hideCancelButton();
		
	}
}
