/*
 * Builds the power-on panel with a three-choice radio-button group. The constructor converts the
 * numeric state code to display text with this class's getCecState. load stores that text under
 * the key "state" in m_dataMap, creating the map if it is null. It then sets the panel text and
 * button titles from resource keys, hides help and cancel, and disables Previous.
 */
package com.ibm.sfp.p.service.panel;

import java.util.HashMap;

public class PBCommonPowerOnBean extends TextAnd3RadiobuttonGroupDataBean
{
	String sState;
	
	public PBCommonPowerOnBean(int state)
	{
		super();
		sState = new String("UNKNOWN");
		// Replaces the "UNKNOWN" placeholder. getCecState never returns null, so sState always
		// ends up holding a label.
		sState = getCecState(state);
	}
		
	public void load() 
 	{
	    super.load();
	 
	    m_dataMap = m_dataMap != null ? m_dataMap : new HashMap(); 
	    m_dataMap.put("state", sState);
	    setText(getString("_common.PBCommonPowerOn.text"));
	    setButtongroupTitle(getString("_common.PBCommonPowerOnRBG.title.text")); 
        setRadioButton1Title(getString("_common.PBCommonPowerOnRBG.button1.text")); 
   	    setRadioButton2Title(getString("_common.PBCommonPowerOnRBG.button2.text"));
   	    setRadioButton3Title(getString("_common.PBCommonPowerOnRBG.button3.text"));
   	    hideHelpButton();
   	    hideCancelButton();
   	    disablePreviousButton();
 	 }

	/**
	 * Get the cec state string based on the cec state.
	 */
	protected String getCecState(int state)
	{
		String result = null;
		
		// Each known state code maps to a fixed label: 8 gives "Running", while 99 falls to the
		// default and gives "Unknown State: 99". Codes 240 and 241 share one label, as do 242 and
		// 243.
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
