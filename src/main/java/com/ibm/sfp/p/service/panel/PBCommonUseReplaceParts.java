/*
 * A text-only panel from a resource key, with help, cancel and the Previous button all hidden.
 */
package com.ibm.sfp.p.service.panel;

public class PBCommonUseReplaceParts extends TextOnlyDataBean
{
	public void load() 
	{
		super.load();
		setText(getString("_common.PBCommonUseReplaceParts.text"));
   	    hideHelpButton();
   	    hideCancelButton();
   	    hideControl("ButtonPrevious");
	}
}
