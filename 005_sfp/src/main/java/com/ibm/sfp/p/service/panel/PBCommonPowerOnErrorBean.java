/*
 * Shows the power-on error panel. The constructor turns the numeric state into text through
 * getCecState. load then stores that text under "state" in m_dataMap, creating the map if it is
 * null, and fills in the panel text and two radio-button titles.
 */
package com.ibm.sfp.p.service.panel;

import java.util.HashMap;

public class PBCommonPowerOnErrorBean extends PBCommonPowerOffErrorBean
{
	
	String sState;
	
	public PBCommonPowerOnErrorBean(int state)
	{
		super(state);
		sState = new String("UNKNOWN");
		sState = getCecState(state);
	}
		
	public void load() 
 	{
	    super.load();
	 
	    m_dataMap = m_dataMap != null ? m_dataMap : new HashMap(); 
	    m_dataMap.put("state", sState);
	    setText(getString("_common.PBCommonPowerOnError.text"));
   	    setButtongroupTitle(getString("_common.selectanaction.text"));
   	    setRadioButton1Title(getString("_common.PowerOn.selection1.text"));
   	    setRadioButton2Title(getString("_common.PowerOn.selection2.text"));
   	    hideHelpButton();
   	    hideCancelButton();
   	    
 	 }
}
