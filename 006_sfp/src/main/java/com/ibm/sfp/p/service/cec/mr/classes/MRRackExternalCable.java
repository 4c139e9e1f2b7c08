/*
 * An external cable element that adds an Eclipz flag to panel substitutions, may ask the user how
 * to proceed before showing the service effect, and runs element-level activate and deactivate
 * with panels suppressed. displayServiceEffect prompts only for four cable port locations on four
 * system type and model pairs. There the user's choice either starts the enclosure info procedure
 * and marks the action delayed, shows the standard effect, or just marks it delayed. Activation
 * runs once per instance, tracked by a flag that is set only after a successful call.
 */
package com.ibm.sfp.p.service.cec.mr.classes;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cable.PIConcurrentCable;
import com.ibm.sfp.p.service.cec.fru.ErrorHandlerRecoveryOption;
import com.ibm.sfp.p.service.cec.panel.PBCommonSelectBluehawkMediaDrawer;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.QueryAnd3ButtonGroupDataBean;
import com.ibm.sfp.p.service.panel.RVUtility2;
import com.ibm.sfp.p.service.serviceaction.ServiceActionException;
import com.ibm.sfp.p.service.serviceaction.replace.PIEnclosureInfoCenter;
import com.ibm.sfp.p.service.statetransition.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Sub-class of external cable; overrides displayServiceEffect and the element level activate/deactivate for Eclipz
 */
public class MRRackExternalCable extends PIConcurrentCable implements DgxmlExchange 
{
	private static final long serialVersionUID = 4400000000000000020L;
	
	/**
	 * Set true only after super.elementLevelActivate returns normally, so a thrown
	 * ActivateException leaves it false and a later call tries again.
	 */
	boolean alreadyActivated = false;
	
	/**
	 * This class sets it to true when the first option is chosen in displayServiceEffect and never
	 * clears it.
	 */
	protected boolean isCowan = false;
	
	

	/**
	 * Plus-plus the set common substitutions to include 'isEclipz'
	 * 
	 * @param pb, the CommonDataBean for which to set common substitutions
	 * @return CommonDataBean
	 */
	public CommonDataBean setCommonSubs(CommonDataBean pb)
	{
		// If the bean has no data map, a new one is attached so that the put below reaches the
		// bean and the superclass works on the same map.
		Map commonPanelSubstitutions = pb.getDataMap(); 
       	if (commonPanelSubstitutions == null) {
			commonPanelSubstitutions = new HashMap();
			pb.setDataMap(commonPanelSubstitutions);
		}
		commonPanelSubstitutions.put("isEclipz", Boolean.TRUE);
		// The superclass adds its own substitutions to the map that now already holds isEclipz.
		return super.setCommonSubs(pb);
	}



	/**
	 * Displays the service effect. For the P1-C2/P1-C3 cable ports on the
	 * 9117 MMD/MMC and 9179 MHD/MHC systems the user is first asked how to
	 * proceed; otherwise the standard service effect is shown.
	 *
	 * @param userData the service action data map
	 * @exception ServiceableElementException
	 */
	public void displayServiceEffect(Map userData) throws ServiceableElementException 
	{
		PETrace.petrace(userData, "XRVPOOFT", "--> MRRackExternalCable.displayServiceEffect" + userData);
		// Type and model are read from getUserData(), the element's own map, not from the userData
		// argument.
		String systemType = (String)getUserData().get("MANAGED_SYSTEM_TYPE");
		String systemModel = (String)getUserData().get("MANAGED_SYSTEM_MODEL");
		PETrace.petrace(getUserData(), "MRRackExternalCable - managed system type:" + systemType + " model:" + systemModel);
		String strFruLocationCode =
			(String) getProperty("LOCATION");
		PETrace.petrace(userData, "XRVPOOFF", "This fru list location is " + strFruLocationCode);
		// The location is tested first, so type and model are only compared for a matching port.
		// The type must match exactly but the model ignores case, so a location ending "P1-C3-T2"
		// on type 9179 with model "mhc" prompts, while the same location on any unlisted pair goes
		// straight to the standard effect.
		if ( ((strFruLocationCode.endsWith("P1-C2-T1") || strFruLocationCode.endsWith("P1-C2-T2") || strFruLocationCode.endsWith("P1-C3-T1") || strFruLocationCode.endsWith("P1-C3-T2") )
				&& ((systemType.equals("9117") && systemModel.equalsIgnoreCase("MMD")) 
		        || (systemType.equals("9179") && systemModel.equalsIgnoreCase("MHD")) ||
				(systemType.equals("9117") && systemModel.equalsIgnoreCase("MMC")) ||
				(systemType.equals("9179") && systemModel.equalsIgnoreCase("MHC")))))
        {
			GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
        	QueryAnd3ButtonGroupDataBean bean = new PBCommonSelectBluehawkMediaDrawer();
		    bean.disablePreviousButton();
		    bean = (QueryAnd3ButtonGroupDataBean) setCommonSubs(bean);
		    try
		    {   
	            // replace shows the panel and returns the bean holding the user's answer. Any
	            // failure here is wrapped as ServiceableElementException and nothing else runs.
	            bean = (QueryAnd3ButtonGroupDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",bean.getTemplateName(), bean, userData);
		    }
		    catch (Exception e) 
		    {
		        PETrace.petrace(userData, "<-! guiHandle.replace exception caught" + e);
		        throw new ServiceableElementException(e);
		    }
		    
		    if (bean.isFirstRadioButtonSelected())
			{
		    	isCowan = true;
		    	try 
		    	{                
		    		// If the enclosure procedure fails, handleException is offered DELAY as its
		    		// only recovery, and execution then still goes on to set the delay variables
		    		// below.
		    		new PIEnclosureInfoCenter().start(userData);            
		    	} 
		    	catch (ServiceActionException e) 
		    	{                
		    		HashMap<String, Object> substArgMap = new HashMap<String, Object>();
		    		substArgMap.put("locationCode", getFruLocationCode());				
		    		String errMsgText = RVUtility2.getString("FspCommandExceptionOccurred.text", substArgMap);                
		    		ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] {ErrorHandlerRecoveryOption.DELAY};                
		    		handleException(userData,
		    				new LocalizableText(errMsgText),
		    				e,                    
		    				recoveryOptions);                            
		    	}   
		    	try
				{
					// Both status variables are set to DELAY. A missing STS_CONTEXT or variable
					// surfaces as an exception that is traced and rethrown.
					Context context = (Context)userData.get("STS_CONTEXT");
					context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY");	
					context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");
				}
				catch (Exception e)
				{
					PETrace.petrace( userData, "XRVPOOFF", "<-! MRRackExternalCable.displayServiceEffect exception caught setting OVERALL_STATUS to DELAY: " + e );
					PETrace.petrace(userData, "XRVPOOFF", e);
					throw new ServiceableElementException("exception caught setting OVERALL_STATUS to DELAY: " + e);
				}
			}
		    else if (bean.isSecondRadioButtonSelected())
			{
		    	super.displayServiceEffect(userData);

			}
		    else if (bean.isThirdRadioButtonSelected())
			{
				// The third option marks the action delayed without starting the enclosure
				// procedure. If no option is selected, the method returns without showing any
				// effect.
				try
				{
					Context context = (Context)userData.get("STS_CONTEXT");
					context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY");
					context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");
				}
				catch (Exception e)
				{
					PETrace.petrace(userData, "XRVPOOFT", "<-! MRRackExternalCable.displayServiceEffect exception caught setting OVERALL_STATUS to DELAY: " + e );
					PETrace.petrace(userData, "XRVPOOFT", e);
					throw new ServiceableElementException("exception caught setting OVERALL_STATUS to DELAY: " + e);
				}
			}
         
        }
		else 
		{
			super.displayServiceEffect(userData);
		}
	} 	// end displayServiceEffect

	/**
	 * Deactivates the element with panels suppressed.
	 * 
	 * @param userData
	 * @throws com.ibm.sfp.p.service.managedsystem.DeactivateException
	 */
	public void elementLevelDeactivate(Map userData) throws DeactivateException 
	{
		PETrace.petrace(userData, "-> MRRackExternalCable - elementLevelDeactivate");
		// The flag is reset to false only when the superclass call returns normally.
		userData.put("SUPRESS_PANELS", Boolean.valueOf(true) );
		super.elementLevelDeactivate(userData);
		userData.put("SUPRESS_PANELS", Boolean.valueOf(false) );
	}

	/**
	 * Activates the element once, with panels suppressed; later calls do nothing.
	 * 
	 * @param userData
	 * @throws com.ibm.sfp.p.service.managedsystem.ActivateException
	 */
	public void elementLevelActivate(Map userData) throws ActivateException 
	{
		if (!alreadyActivated)
		{
			try
			{
				// Panels are suppressed only for this first real activation. Repeat calls skip the
				// superclass entirely.
				userData.put("SUPRESS_PANELS", Boolean.valueOf(true) );
				super.elementLevelActivate(userData);
				userData.put("SUPRESS_PANELS", Boolean.valueOf(false) );
			}
			catch (ActivateException e)
			{
			    PETrace.petrace(userData, "!!! MRRackExternalCable.elementLevelActivate exception caught: "	+ e);   
			    throw e;
			}
			alreadyActivated = true;
		}
		else
		{
			PETrace.petrace(userData, "-> MRRackExternalCable - elementLevelActivate");
			PETrace.petrace(userData, "NOOP because already performed in resetServicePosition");
			PETrace.petrace(userData, "<- MRRackExternalCable - elementLevelActivate");
		}
	}

}
