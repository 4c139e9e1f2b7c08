package com.ibm.sfp.p.service.panel;

public class PBSystemMismatch extends TextOnlyDataBean
{
	public void load() 
	{
		super.load();
		setText(getString("_common.PBSystemMismatch.text"));
		hideHelpButton();
		hideCancelButton();
		hideControl("ButtonPrevious");
	}

	/**
	 * This panel provides no user selection directive.
	 * 
	 * @return null
	 */
	public Object getUserSelectionDirective()
	{
		return null;
	}
}
