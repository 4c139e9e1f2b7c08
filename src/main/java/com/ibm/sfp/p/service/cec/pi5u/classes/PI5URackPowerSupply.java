/*
 * Handles a rack power supply on top of SF2PowerSupply and replaces its panel sequence, activate,
 * deactivate and service effect steps. displayServiceEffect first checks whether the managed
 * system is powered off, and if it is, marks the element non concurrent. Otherwise it builds the
 * redundancy panel list by calling getNextPowerRedundancyCheckBean until that returns null, shows
 * the list, and hands the final bean to setRedundancy. Deactivate only writes a trace. Activate
 * checks, behind a busy dialog, that the FSP is connected and fails if it is not.
 */
package com.ibm.sfp.p.service.cec.pi5u.classes;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cec.mr.panel.PBMRRackPowerSupplyRedundancyCheck10;
import com.ibm.sfp.p.service.cec.sf2.fru.SF2PowerSupply;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.QueryAnd3ButtonGroupDataBean;
import com.ibm.sfp.p.service.power.panel.PBPowerFruRedundancySelect;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PI5URackPowerSupply extends SF2PowerSupply implements DgxmlExchange
{
	/** use serialVersionUID for interoperability */
	private final static long serialVersionUID = -1906236623454114815L;

	/**
	 * Gets the next power redundancy check panel.
	 * @param pb is the current data bean. May be null.
	 * @return CommonDataBean, null when no more panels to progress to.
	 */
	public CommonDataBean getNextPowerRedundancyCheckBean(CommonDataBean pb)
	{
		// The chain runs null to check panel, check panel to select panel, and select panel (or
		// any other bean) to null, so a walk that starts from null yields exactly two beans.
		if (pb == null) // Power Supply Redundancy Check
		{
			PBMRRackPowerSupplyRedundancyCheck10 pbCheck = new PBMRRackPowerSupplyRedundancyCheck10();

			// The check panel's data map comes from getPowerRedundancyCheckMap, so the panel can
			// show its location data.
			HashMap hmCheck = getPowerRedundancyCheckMap();
			pbCheck.setDataMap(hmCheck);

			return pbCheck;
		}

		if (pb instanceof PBMRRackPowerSupplyRedundancyCheck10) // Redundancy Select panel
			return ((new PBPowerFruRedundancySelect()));

		if (pb instanceof PBPowerFruRedundancySelect)
			return (null);

		// The select panel and any bean type not listed here both end the sequence.
		return (null);

	} // getNextPowerRedundancyCheckBean

	/** 
	 * Nothing to do on deactivate; only traces the call.
	 */
	public void elementLevelDeactivate(Map userData) throws DeactivateException
	{	
		PETrace.petrace(userData, "<> PI5URackPowerSupply.elementLevelDeactivate");
	}

	public void elementLevelActivate(Map userData) throws ActivateException
	{
		PETrace.petrace(userData, "-> PI5URackPowerSupply.elementLevelActivate");

        boolean connected = false;
        String strTitle = "WaitingForConnection";
        String strText = "Waiting for FSP to connect to HMC...";
		try
		{
		RVCommonUtilities commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
	    // The busy dialog stays up only while fspConnected runs, and it is removed only when that
	    // call returns normally.
	    showBusyDialog(strTitle, strText, userData);
	    connected = commonUtilities.fspConnected();
	    destroyBusyDialog(userData);
		}
		catch (Exception e)
		{
			PETrace.petrace (userData, "<-! PI5URackPowerSupply.elementLevelActivate exception caught: " + e);
			PETrace.petrace (userData, e);
			// Any failure while getting the utilities or checking the connection is traced,
			// message and stack, and then wrapped, so activation stops.
			throw new ActivateException(e);
		}

	    // A normal false result also fails activation, with its own message instead of a wrapped
	    // cause.
	    if (!connected){
	    	throw new ActivateException("could not reconnect to the FSP");
	    }

		PETrace.petrace(userData, "<- PI5URackPowerSupply.elementLevelActivate");
	}

	/*
	 * Shows the redundancy check panels while the system is powered on;
	 * a powered off system makes the FRU non concurrent.
	 */ 
	public void displayServiceEffect(Map userData) throws ServiceableElementException
	{
		PETrace.petrace(userData, "<> PI5URackPowerSupply.displayServiceEffect");

    	List panelSeq = new LinkedList();
    	CommonDataBean bean   = null;     

		boolean isPoweredOff = false;
	    
	    try
	    { 	    	
	    	// If the power state cannot be read, the error is wrapped and thrown, so the service
	    	// effect is never decided without it.
	    	isPoweredOff = RVInterfaceUtils.isManagedSystemPoweredOff(userData);
	    }
		catch (Exception e)
		{
			throw new ServiceableElementException(e);
		}
	    
	    
	    if (!isPoweredOff)
	    {	      
	      // bean starts as null, so the first call returns the check panel; each bean gets
	      // setCommonSubs before it is appended, keeping the display order check, then select.
	      while( (bean = getNextPowerRedundancyCheckBean( bean)) != null )
		  {
		     setCommonSubs(bean);
	         panelSeq.add(bean);	 
		  }
		  
	      try
	      {   
	         // The returned bean carries the user's radio button choice; a null result leaves
	         // redundancy and concurrency unchanged and is only traced.
	         QueryAnd3ButtonGroupDataBean redunChkBean = displayPowerPanelSequence( panelSeq, userData);
	
	         if (redunChkBean != null)  
	            setRedundancy(redunChkBean);
	         else
	         {	        	   
	        	PETrace.petrace(userData, "PI5URackPowerSupply.displayPowerPanelSequence() returned null.");
	         }  
	      }
	      catch (Exception e)
	      {
		        throw new ServiceableElementException(e);
	      }
	    }
	    else	// system is powered off
	    {
	    	// When the system is powered off no panels are shown, and the element is simply marked
	    	// non concurrent.
	    	setConcurrent(false);
	    }
	 }
}
