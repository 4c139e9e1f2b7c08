package com.ibm.sfp.p.service.cec.pi5u.classes;

import com.ibm.hwmca.fw.HException;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cable.PIConcurrentCable;
import com.ibm.sfp.p.service.cec.mr.panel.PBMRRackPowerSupplyRedundancyCheck10;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.config.FruConfig;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.QueryAnd3ButtonGroupDataBean;
import com.ibm.sfp.p.service.power.panel.PBPowerFruRedundancySelect;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Concurrent cable whose concurrency is decided at run time by the user's answer on the redundancy
 * panels.
 */
public class PI5URackPowerSupplyExternalCable extends PIConcurrentCable implements DgxmlExchange
{
	/** use serialVersionUID for interoperability */
	private final static long serialVersionUID = 6733390025025780326L;

	/**
	 * Called by displayServiceEffect().
	 * Parses the QueryAnd3ButtonGroupDataBean and stores in member variables
	 * the value representing that data. Also sets the concurrency state of the
	 * managed element.
	 * @param pb QueryAnd3ButtonGroupDataBean with current power redundancy info.
	 */
	public void setRedundancy(QueryAnd3ButtonGroupDataBean pb)
	{
		// The first radio button means redundant and concurrent, and the second means neither.
		// With no selection, both fields stay unchanged.
		if (pb.isFirstRadioButtonSelected())
		{
			// This FRU is redundant AND concurrent
			m_bRedundant = true;
			setConcurrent(true);
		}
		else if (pb.isSecondRadioButtonSelected())
		{
			// This FRU is NOT redundant NOR concurrent
			m_bRedundant = false;
			setConcurrent(false);
		}

	} // setRedundancy

	/**
	 * Steps through a sequence of PowerSupply panels.
	 * @param panelSequence List containing CommonDataBeans defining a power panel sequence.
	 * @param userData Map that carries important information about VPD and the machine state.
	 * @return QueryAnd3ButtonGroupDataBean for retrieving data from redundancy panels, null if sequence failed.
	 */
	public static QueryAnd3ButtonGroupDataBean displayPowerPanelSequence(List panelSequence, Map userData) throws HException
	{
		// A null list returns null and shows nothing.
		if (panelSequence != null)
		{
			// foreach bean, replace (use bean name as input)

			GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
			CommonDataBean bean = null;

			// FOREACH bean, display
			int index = 0, sequenceSize = panelSequence.size();
			// Next moves forward and Previous moves back, but never below 0. Any other button
			// redisplays the same panel, so the loop only ends on Next from the last panel.
			while(index < sequenceSize)
			{
				bean = (CommonDataBean) panelSequence.get(index);

				// Display panel
				bean = (CommonDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);

				String strButtonPressed = bean.getElementName();
				if(strButtonPressed.equalsIgnoreCase("ButtonNext"))
					index++;
				else if(strButtonPressed.equalsIgnoreCase("ButtonPrevious"))
					index = (index == 0 ? 0 : index - 1);
			}

			// The last bean must be a QueryAnd3ButtonGroupDataBean or this cast fails. An empty
			// list returns null.
			return ((QueryAnd3ButtonGroupDataBean) bean);
		}

		return (null);
	}

	public HashMap getPowerRedundancyCheckMap()
	{
		PETrace.petrace(userData, "-> PI5URackPowerSupplyExternalCable.getPowerRedundancyCheckMap");

		// Declare local variables
		String sBadFruLocation = (String)getProperty("LOCATION"); //$NON-NLS-1$
		String sBadFruLocationPrefix = sBadFruLocation;
		int locStartIndex, locEndIndex;

		try
		{
			// The split is after the first '-'. For "U1.2-P1-E1" the prefix is "U1.2-" and the
			// remainder is "P1-E1". With no '-', the index is 0, the prefix is empty and the whole
			// string is kept.
			locStartIndex = sBadFruLocation.indexOf('-') + 1;
			locEndIndex = sBadFruLocation.length();
			sBadFruLocation = sBadFruLocation.substring(locStartIndex, locEndIndex);
			sBadFruLocationPrefix = sBadFruLocationPrefix.substring(0, locStartIndex);
		}
		catch (StringIndexOutOfBoundsException e)
		{
			PETrace.petrace(userData, "Bad FRU property: LOCATION = " + (String)getProperty("LOCATION")); //$NON-NLS-1$ //$NON-NLS-2$
			PETrace.petrace(userData, e);
		}

		String sLocation = null;
		String[] saLocations = null;

		String sMachType = (String)getProperty("MANAGED_SYSTEM_TYPE");
		String sMachModel = (String)getProperty("MANAGED_SYSTEM_MODEL");

		if (sMachType == null)
		{
			PETrace.petrace(userData, "getProperty(Fru.ENCLOSURE_TYPE) returned null."); //$NON-NLS-1$
		}

		if (sMachModel == null)
		{
			PETrace.petrace(userData, "getProperty(Fru.ENCLOSURE_MODEL) returned null."); //$NON-NLS-1$
		}

		FruConfig cecFruInfo = new FruConfig(sMachType, sMachModel);

		// Enclosure MTMS passed to queryAllowableLocations is built from type and model with a
		// fixed serial part.
		String sEnclMtms = "U" + sMachType + "." + sMachModel + ".1234567"; //$NON-NLS-1$ //$NON-NLS-2$
		try
		{
			String sDesc = (String)getProperty("DESC"); //$NON-NLS-1$ //$NON-NLS-2$
			PETrace.petrace(userData, "FRU description = " + sDesc); //$NON-NLS-1$
			saLocations = cecFruInfo.queryAllowableLocations(sEnclMtms, sDesc);
		}
		catch (Exception e)
		{
			PETrace.petrace(userData, "Exception occurred in FruConfig.queryAllowableLocations(): " + e.getMessage()); //$NON-NLS-1$
		}

		if (saLocations != null)
		{
			for(int i=0; i<saLocations.length; i++)
			{
				// Picks the first allowable location that differs from the failing FRU's own, and
				// re-adds the prefix. If all match, sLocation stays null.
				if ( (sLocation == null) && (!saLocations[i].equalsIgnoreCase(sBadFruLocation)) )
				{
					sLocation = sBadFruLocationPrefix + saLocations[i];
				}
			}
		}
		else
		{
			// An empty string is used only when the lookup failed or returned null, and a non-null
			// but unmatched array still leaves null.
			sLocation = ""; //$NON-NLS-1$
		}

		HashMap hmCheck = new HashMap();

		hmCheck.put("location", sLocation); //$NON-NLS-1$

		PETrace.petrace(userData, "<- PI5URackPowerSupplyExternalCable.getPowerRedundancyCheckMap"); //$NON-NLS-1$

		return hmCheck;

	}

	/**
	 * Gets the next power redundancy check panel.
	 * @param pb is the current data bean. May be null.
	 * @return CommonDataBean, null when no more panels to progress to.
	 */
	public CommonDataBean getNextPowerRedundancyCheckBean(CommonDataBean pb)
	{
		PETrace.petrace(userData, "<-> PI5URackPowerSupplyExternalCable.getNextPowerRedundancyCheckBean"); 

		if (pb == null)	{// Power Supply Redundancy Check

			PBMRRackPowerSupplyRedundancyCheck10 pbCheck = new PBMRRackPowerSupplyRedundancyCheck10();

			HashMap hmCheck = getPowerRedundancyCheckMap();

			pbCheck.setDataMap(hmCheck);

			return pbCheck;
		}

		if (pb instanceof PBMRRackPowerSupplyRedundancyCheck10){ // Redundancy Select panel
			return (new PBPowerFruRedundancySelect());
		}else if (pb instanceof PBPowerFruRedundancySelect){
			return (null);
		}
		
		// getBeanName is called on a non-null pb here, since null was handled above.
		PETrace.petrace(userData, "<Unexpected type of panel bean passed in: " + pb.getBeanName());

		return (null);
	}
	
	/** 
	 * Nothing to do on deactivate; only traces the call.
	 */
	public void elementLevelDeactivate(Map userData) throws DeactivateException
	{	
		PETrace.petrace(userData, "<> PI5URackPowerSupplyExternalCable.elementLevelDeactivate");
	}

	public void elementLevelActivate(Map userData) throws ActivateException
	{
		PETrace.petrace(userData, "-> PI5URackPowerSupplyExternalCable.elementLevelActivate");

		//
		// verify that we can connect with the FSP before proceeding
		// if reconnect fails, throw exception
		//
        boolean connected = false;
        String strTitle = "WaitingForConnection";
        String strText = "Waiting for FSP to connect to HMC...";
		try
		{
		RVCommonUtilities commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
	    // If fspConnected throws, destroyBusyDialog is skipped and the dialog may remain while the
	    // ActivateException is thrown.
	    showBusyDialog(strTitle, strText, userData);
	    connected = commonUtilities.fspConnected();
	    destroyBusyDialog(userData);
	}
		catch (Exception e)
		{
			PETrace.petrace(userData, "<-! PI5URackPowerSupplyExternalCable.elementLevelActivate exception caught: " + e);
			throw new ActivateException(e);
		}

	    if (!connected){
	    	throw new ActivateException("could not reconnect to the FSP");
	    }

		PETrace.petrace(userData, "<- PI5URackPowerSupplyExternalCable.elementLevelActivate");
	}

	/*
	 * Shows the redundancy check panels while the system is powered on;
	 * a powered off system makes the FRU non concurrent.
	 */ 
	public void displayServiceEffect(Map userData) throws ServiceableElementException
	{
		PETrace.petrace(userData, "<> PI5URackPowerSupplyExternalCable.displayServiceEffect");

    	List panelSeq = new LinkedList();
    	CommonDataBean bean   = null;     

		boolean isPoweredOff = false;
	    
	    try
	    { 	    	
	    	isPoweredOff = RVInterfaceUtils.isManagedSystemPoweredOff(userData);
	    }
		catch (Exception e)
		{
			throw new ServiceableElementException(e);
		}
	    
	    
	    if (!isPoweredOff)
	    {	      
	      // Same chaining as the power supply, so the sequence is always check then select.
	      while( (bean = getNextPowerRedundancyCheckBean( bean)) != null )
		  {
		     setCommonSubs(bean);
	         panelSeq.add(bean);	 
		  }
		  
	      try
	      {   
	         QueryAnd3ButtonGroupDataBean redunChkBean = displayPowerPanelSequence( panelSeq, userData);
	
	         if (redunChkBean != null)  
	            setRedundancy(redunChkBean);
	         else
	         {	        	   
	        	PETrace.petrace(userData, "PI5URackPowerSupplyExternalCable.displayPowerPanelSequence() returned null.");
	         }  
	      }
	      catch (Exception e)
	      {
		        throw new ServiceableElementException(e);
	      }
	    }
	    else	// system is powered off
	    {
	    	setConcurrent(false);
	    	PETrace.petrace(userData, "<> PI5URackPowerSupplyExternalCable - elementLevelActivate NOOP because already performed in resetServicePosition");
	    }
	 }
}
