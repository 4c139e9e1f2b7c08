/*
 * Asks the user to confirm a stop with a two-choice radio-button group. The text and labels come
 * from resource keys in load. prepare presets the second choice whenever a user task manager is
 * available, then refreshes all elements so the screen reflects it. Help and cancel are hidden and
 * Previous is disabled. The class also carries its own mapping from numeric state codes to display
 * labels.
 */
package com.ibm.sfp.p.service.panel;

import com.ibm.ui.framework.UserTaskManager;

public class PBCommonVerifySystemStopBean extends TextAndRadiobuttonGroupDataBean
{
	String sState;
	
	public PBCommonVerifySystemStopBean()
	{
		super();
		sState = new String("UNKNOWN");
	}
		
	public void prepare()
	{
		super.prepare();
						
		// The preset is applied only after the superclass has prepared, so it is the last
		// selection made here. If there is no manager, no preset is made.
		UserTaskManager utm = getUserTaskManager();
		if (utm != null)
		{
			String[] astrButtongroupSelection = new String[1];
			astrButtongroupSelection[0] = "RadioButton2";
			setButtongroupSelection(astrButtongroupSelection);
			utm.refreshAllElements();
		}
	}
	
	public void load() 
 	{
	    super.load();
	    setText(getString("_common.PBCommonVerifyStop.text"));
   	    setButtongroupTitle(getString("_common.selectanaction.text"));
   	    setRadioButton1Title(getString("_common.VerifySystemContinue.selection1.text"));
   	    setRadioButton2Title(getString("_common.VerifySystemContinue.selection2.text"));
   	    hideHelpButton();
   	    hideCancelButton();
   	    disablePreviousButton();
 	 }
	
	protected String getCecState(int state)
	{
		String result = null;
		
		// Known codes map to fixed labels, for example 3 gives "Power Off". Any other code, such
		// as 7, gives "Unknown State: 7", so the result is never null.
		switch (state)
		{
			case 254:
				result = "No Connection";
				break;
	
			case 253:
				result = "Incomplete";
				break;
				
			case 3:
				result = "Power Off";
				break;
				
			case 32:
				result = "Power Off In Progress";
				break;
			
			case 6:
				result = "Initializing";
				break;
			case 8:
				result = "Running";
				break;
			
			case 1:
				result = "Operating";
				break;
				
			case 16:
				result = "On Demand Recovery";
				break;
				
			case 14:
				result = "Error - Terminated";
				break;
				
			case 12:
				result = "Error";
				break;
				
			case 13:
				result = "Error - Dump in Progress";
				break;
						
			case 17:
				result = "Standby";
				break;
							
			case 250:
				result = "Version Mismatch";
				break;
								
			case 240:
				result = "Failed Authentication";
			case 241:
				result = "Failed Authentication";
				break;
				
			case 242:
				result = "Pending Authentication - Password Updates Required";
			case 243:
				result = "Pending Authentication - Password Updates Required";
				
				break;
								
			case 251:
				result = "Recovery";
				break;
								
			case 33:
				result = "Service Processor Static Failover Error";
				break;
				
			case 15:
				result = "CUoD Click To Accept";
				break;

			default:
				result = "Unknown State: " + state;
				break;
		}
		
		return result;
	}
}
