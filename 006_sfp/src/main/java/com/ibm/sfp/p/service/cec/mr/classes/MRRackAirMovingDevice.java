/*
 * Implements the manual redundancy check for a rack air moving device on MR systems.
 * displayServiceEffect resets the shared flags and starts a panel sequence whose inner controller
 * picks each next panel from the user's answers. The controller records a front cover delay or
 * tool choice in the two instance flags, and sets the concurrent and redundant state or requests a
 * delay. After the sequence, displayServiceEffect acts on those flags. Activation and deactivation
 * run the superclass logic with panels suppressed, and activation runs at most once per instance.
 */
package com.ibm.sfp.p.service.cec.mr.classes;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceException;
import com.ibm.sfp.p.service.cec.mr.panel.PBMRFrontCoverQuery;
import com.ibm.sfp.p.service.cec.mr.panel.PBMRRackAirMovingDeviceRedundancyCheck10;
import com.ibm.sfp.p.service.cec.mr.panel.PBMRRackFrontCoverRemovalTool10;
import com.ibm.sfp.p.service.cec.mr.panel.PBMRRackFrontCoverRemovalTool20;
import com.ibm.sfp.p.service.cec.mr.panel.PBMRRackFrontCoverRemovalTool30;
import com.ibm.sfp.p.service.cec.mr.panel.PBMRRackFrontCoverRemovalTool40;
import com.ibm.sfp.p.service.cec.mr.panel.PBMRRackFrontCoverRemovalTool50;
import com.ibm.sfp.p.service.cec.mr.panel.PBMRRackFrontCoverRemove10;
import com.ibm.sfp.p.service.cec.pi5u.classes.PI5URackAirMovingDevice;
import com.ibm.sfp.p.service.cec.sf2.fru.SF2PowerFru;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.AutoPowerFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PanelSequenceController;
import com.ibm.sfp.p.service.power.panel.PBPowerFruRedundancySelect;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;
import com.ibm.sfp.p.service.utils.VetoUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.HashMap;
import java.util.Map;

/**
 * Defines a Rack AMD common behavior for all MR MTMs.
 * 
 * An instance of this class represents a Rack AMD
 * and contains common behavior that is inherited by
 * the MR specific implementation of Rack AMD.
 *
 */
public class MRRackAirMovingDevice 
	extends SF2PowerFru
	implements DgxmlExchange
{
	/**
	 * @see java.io.Serializable
	 */
	private static final long serialVersionUID = 4400000000000000000L;
	
		/**
		 * Set only after the superclass activation returns normally, so a failed activation leaves
		 * it false and a later call tries again.
		 */
		boolean alreadyActivated = false;
		/**
		 * These two flags are set by the panel sequence and read after it ends; they are reset
		 * at the start of each displayServiceEffect run.
		 */
		boolean PBMRFrontCoverQueryDelay = false;
		boolean PBMRFrontCoverToolNeeded = false;

	

	/**
	 * @see com.ibm.sfp.p.service.managedsystem.ServiceableElement#displayServiceEffect(Map userData)
	 */
	@Override
	public void displayServiceEffect(Map userInfo)
		throws ServiceableElementException		
	{
		PETrace.petrace (userData, "XRVPOOFT", "-> MRRackAirMovingDevice.displayServiceEffect");
		// Starts non-concurrent; only the first choice on the redundancy select panel switches it
		// to true.
		setConcurrent(false);
 
		// The tool-needed setting is static on the adapter, so it is cleared before each run to
		// stop a previous run's true value from carrying over.
		MRRackApplicationAdapter.setIsFrontCoverRemovalToolNeeded(false);		// default to false
		PBMRFrontCoverQueryDelay = false;
		PBMRFrontCoverToolNeeded = false;
		
		try 
		{
			DefaultFru.displayPanelSequence(
				this,
				new ManualRedundancyCheckPanelSequence(this),
				userData);
	
			// The ML context is fetched for this class and its subclasses, except the PI5U
			// variant.
			if (!(this instanceof PI5URackAirMovingDevice))
			{
				AutoPowerFru.getMLContext(userInfo,this);
			}
		}
		catch (Exception e)
		{
			PETrace.petrace( userData, "XRVPOOFF", "<- MRRackAirMovingDevice.displayServiceEffect exception caught from ManualRedundancyCheckPanelSequence:"+e);
			PETrace.petrace( userData, "XRVPOOFF", e);
			// Any failure from the sequence or the context lookup reaches the caller wrapped as a
			// ServiceableElementException.
			throw(new ServiceableElementException(e));
		}
		PETrace.petrace (userData, "XRVPOOFT", "MRRackAirMovingDevice.displayServiceEffect; concurrent == " + isConcurrent());

		// The cover query panel sets at most one of these flags per run, because each choice
		// returns straight away, so the else branch never hides a delay.
		if (PBMRFrontCoverQueryDelay)											 
		{
			PETrace.petrace(userData,"<- MRRackAirMovingDevice:UserSelectedDelay");
			delayServiceAction();
		}
		else
		if (PBMRFrontCoverToolNeeded)
		{
			PETrace.petrace(userData,"<- MRRackAirMovingDevice:UserSelectedContinueTheyHaveTool");
			MRRackApplicationAdapter.setIsFrontCoverRemovalToolNeeded(true);							 
		}

	}

	/**
	 * Vetoes property changes against the Saturn fan SRC list.
	 * 
	 * @param pce
	 */
	@Override
	public void vetoableChange(PropertyChangeEvent pce)
		throws PropertyVetoException 
	{
		final String ELA_VETO_MRRackAirMovingDevice = MRRackAirMovingDevice.class.getName();
		// The class name is passed as the identifier for this veto source.
		VetoUtilities.vetoSaturnFanSrcList(pce, this.userData, ELA_VETO_MRRackAirMovingDevice);			
	}

	/**
	 *	Class used to perform Manual Redundancy Check with Gui panels.
	 */
	protected class ManualRedundancyCheckPanelSequence	implements PanelSequenceController
	{
		/**
		 * The class is non-static, so the controller reads and changes the enclosing FRU's state
		 * directly through MRRackAirMovingDevice.this.
		 */
		public ManualRedundancyCheckPanelSequence(MRRackAirMovingDevice fru)
		{
		}
		
		/**
		 * Called first with null and then with each panel the user has just answered; a null
		 * return ends the sequence.
		 */
		@Override
		public CommonDataBean getNextPanel(CommonDataBean pb)	
			throws ServiceException
		{
			if(pb == null) 
			{
				String systemType = (String) getUserData().get("MANAGED_SYSTEM_TYPE");
				String systemModel= (String) getUserData().get("MANAGED_SYSTEM_MODEL");
				PETrace.petrace(getUserData(),"MRRackAirMovingDevice - managed system type:"+systemType+" model:"+systemModel);
				// The type must match exactly while the model is compared ignoring case. For
				// example, type 9179 with model mhb gets the cover query, and every other pair
				// goes straight to the cover removal panel.
				if  ( ((systemType.equals("9117") && (systemModel.equalsIgnoreCase("MMB"))) || (systemType.equals("9179") && (systemModel.equalsIgnoreCase("MHB")) ) ) )
				return new PBMRFrontCoverQuery();
				else
				return new PBMRRackFrontCoverRemove10();
			}
			else
			if(pb instanceof PBMRFrontCoverQuery)
			{
				// A first-radio answer falls through to the plain cover removal panel.
				if (((PBMRFrontCoverQuery) pb).isSecondRadioButtonSelected())
				{
					PBMRFrontCoverToolNeeded=true;									// do not enable cover delay bit
					
					return new PBMRRackFrontCoverRemovalTool10();

				}
				else
				if (((PBMRFrontCoverQuery) pb).isThirdRadioButtonSelected())
				{
					PBMRFrontCoverQueryDelay=true;									// enable cover delay bit, causes Service Action to be delayed
					
					return null;														// returning null here will terminate panel sequencing
				}
				else 
				{
					return new PBMRRackFrontCoverRemove10();
				}
			}		
			else
			if(pb instanceof PBMRRackFrontCoverRemovalTool10) 
			{
				// The removal tool panels run in a fixed order from 10 to 50, and panel 50 then
				// joins the plain removal path below.
				return new PBMRRackFrontCoverRemovalTool20();
			}
			else
			if(pb instanceof PBMRRackFrontCoverRemovalTool20) 
			{
				return new PBMRRackFrontCoverRemovalTool30();
			}
			else
			if(pb instanceof PBMRRackFrontCoverRemovalTool30) 
			{
				return new PBMRRackFrontCoverRemovalTool40();
			}
			else
			if(pb instanceof PBMRRackFrontCoverRemovalTool40) 
			{
				return new PBMRRackFrontCoverRemovalTool50();
			}
			else
			if(	(pb instanceof PBMRRackFrontCoverRemove10) 				||
				(pb instanceof PBMRRackFrontCoverRemovalTool50) 				)
			{	
				// With the CEC powered off, the sequence ends without the redundancy check, and
				// concurrent stays false from the start of displayServiceEffect.
				if (RVInterfaceUtils.isCecPoweredOff(MRRackAirMovingDevice.this.userData, true) )
				{
					return null;
				}
				else
				{
				PBMRRackAirMovingDeviceRedundancyCheck10 pbCheck = new PBMRRackAirMovingDeviceRedundancyCheck10();
				// The array must hold at least four entries, which fill the location1 to location4
				// substitutions on the check panel.
				String asOtherLocs[] = findOtherCecFruLocations(4);
				HashMap hmCheck = new HashMap();
				hmCheck.put("location1", asOtherLocs[0]);
				hmCheck.put("location2", asOtherLocs[1]);
				hmCheck.put("location3", asOtherLocs[2]);
				hmCheck.put("location4", asOtherLocs[3]);
				pbCheck.setDataMap(hmCheck);
				return pbCheck ;
				}
			}
			else
			if(pb instanceof PBMRRackAirMovingDeviceRedundancyCheck10) 
			{
				return new PBPowerFruRedundancySelect();
			}
			else
			if(pb instanceof PBPowerFruRedundancySelect) 
			{
				// The first answer marks the device redundant and concurrent, and the second marks
				// it neither. Any other answer is treated as a delay request.
				if (((PBPowerFruRedundancySelect) pb).isFirstRadioButtonSelected())
				{				
					PETrace.petrace(getUserData(),"XRVPOOFF","MRRackAirMovingDevice.isFirstRadioButtonSelected==true; redundant");
					MRRackAirMovingDevice.this.setConcurrent(true);
					MRRackAirMovingDevice.this.setRedundant(true);
				}
				else				// not redundant
				if (((PBPowerFruRedundancySelect) pb).isSecondRadioButtonSelected())
				{
					PETrace.petrace(getUserData(),"XRVPOOFF","MRRackAirMovingDevice.isSecondRadioButtonSelected==true; not redundant");
					MRRackAirMovingDevice.this.setConcurrent(false);																
					MRRackAirMovingDevice.this.setRedundant(false);	
				}				
				else				// delay requested
				{
					PETrace.petrace(getUserData(),"XRVPOOFF","MRRackAirMovingDevice.isThirdRadioButtonSelected==true; delay");
			        try {
			        	// A failure while setting the delay ends the sequence as a
			        	// ServiceException.
			        	RVInterfaceUtils.setDelay( MRRackAirMovingDevice.this.getUserData() );
			        } catch(Exception he) {
			        	PETrace.petrace( MRRackAirMovingDevice.this.getUserData(), "XRVPOOFT", "<-! exception caught setting delay: "+he);
			        	PETrace.petrace( MRRackAirMovingDevice.this.getUserData(), "XRVPOOFT", he);
			        	throw new ServiceException(he);
			        }
				}			

				// Every answer on the select panel ends the sequence.
				return null;
			}
			else 	
			{
				// A panel this controller does not know is logged and ends the sequence.
				PETrace.petrace(getUserData(),"XRVPOOFT","Unexpected type of panel bean passed in: " + pb.getBeanName());
				return null;
			}			
		}
	}

	@Override
	public void elementLevelDeactivate(Map userData)
		throws DeactivateException
	{
		PETrace.petrace(userData,"XRVPOOFT", "-> MRRackAirMovingDevice.elementLevelDeactivate");
		// Panels are suppressed only while the superclass deactivation runs.
		userData.put("SUPRESS_PANELS",Boolean.TRUE);
		super.elementLevelDeactivate(userData);
		userData.put("SUPRESS_PANELS",Boolean.FALSE);
	}	
	
	
	@Override
	public void elementLevelActivate(Map userData)
		throws ActivateException
	{
		// After one successful activation, later calls only log that activation was already done.
		if (!alreadyActivated)
		{
			try {
				userData.put("SUPRESS_PANELS",Boolean.TRUE);
				super.elementLevelActivate(userData);
				userData.put("SUPRESS_PANELS",Boolean.FALSE);
			} catch(ActivateException e)
			{
				PETrace.petrace(userData,"!!! MRRackAirMovingDevice.elementLevelActivate exception caught: "+e);	
				throw e;
			}
			alreadyActivated = true;
		}
		else
			PETrace.petrace(userData, "<> MRRackAirMovingDevice - elementLevelActivate NOOP because already performed in resetServicePosition");
	}
}
