/*
 * Asks whether the same problem remains, using a query panel with three radio choices. The group
 * title and labels come from resource keys, and the FRU list is hidden.
 */
package com.ibm.sfp.p.service.panel;

import com.ibm.ui.framework.UserTaskManager;

public class PBCommonVerifyFailSameProblem extends QueryAnd3ButtonGroupDataBean
{
	public PBCommonVerifyFailSameProblem()
	{
		super();
	}
		
	public void prepare()
	{
		super.prepare();

		// When a user task manager exists, each prepare call presets the third choice and
		// refreshes all elements to show it. Without a manager the selection is left unchanged.
		UserTaskManager utm = getUserTaskManager();
		if (utm != null)
		{
			String[] astrButtongroupSelection = new String[1];
			astrButtongroupSelection[0] = "RadioButton3";
			setButtongroupSelection(astrButtongroupSelection);
			
			utm.refreshAllElements();
		}
	}
	
	public void load() 
	{
		super.load();
		setText(getString("_common.PBCommonVerifyFailSameProblem.text"));
		
		// Hide the FRU list, we dont need it
   		hideControl("FruInfoGroup");

 		setButtongroupTitle(getString("_common.selectanaction.text"));
		setRadioButton1Title(getString("_common.PBCommonVerifyFailSameProblem.selection1.text"));
		setRadioButton2Title(getString("_common.PBCommonVerifyFailSameProblem.selection2.text"));
		setRadioButton3Title(getString("_common.PBCommonVerifyFailSameProblem.selection3.text"));
	}
	
}
