package com.ibm.sfp.p.service.cec.mr.classes;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceException;
import com.ibm.sfp.p.service.cec.mr.panel.PBMRFrontCoverQuery;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PanelSequenceController;

import java.util.Map;

public class MRRackSCMCoverCheck extends MRRackSCM {

	private static final long serialVersionUID = 4400000000000000015L;
	//Fields
	boolean PBMRFrontCoverQueryDelay = false;
	boolean PBMRFrontCoverToolNeeded = false;

	/**
	 * @throws ServiceableElementException
	 */
	public MRRackSCMCoverCheck() throws ServiceableElementException {
		super ();
	}

	/**
		Overriding
	*/
	public void displayServiceEffect(Map userData ) throws ServiceableElementException
	{
		PETrace.petrace (userData, "--> MRRackSCMCoverCheck:displayServiceEffect");
		//-------------------------------------------------------------------------------
		//     Calling super must be placed before the guidance for covers is displayed
		//-------------------------------------------------------------------------------
		PETrace.petrace (userData, "--> MRRackSCMCoverCheck:calling parent");
		// The parent must run first so that DefaultFru.isDelayed(userData) sees its delay
		// decision.
		super.displayServiceEffect (userData);
		PETrace.petrace (userData, "<-- MRRackSCMCoverCheck:returning from parent");

		//  Checks condition variable to see if displaying guidance should be issued
		if( !DefaultFru.isDelayed(userData))
		{
			//  reset the condition variable to use for additional processing
			MRRackApplicationAdapter.setIsFrontCoverRemovalToolNeeded (false);
			PBMRFrontCoverQueryDelay = false;
			PBMRFrontCoverToolNeeded = false;
			try
			{
				// Single-panel sequence: the answers go into instance fields, and returning null
				// ends it.
				DefaultFru.displayPanelSequence (this, new PanelSequenceController ()
				{
					public CommonDataBean getNextPanel (CommonDataBean pb) throws ServiceException
					{
						if ( pb == null )
						{
							return new PBMRFrontCoverQuery ();
						}
						if ( pb instanceof PBMRFrontCoverQuery )
						{
							// Check if second radio button was selected (continue, they have tool available)
							if ( ((PBMRFrontCoverQuery) pb).isSecondRadioButtonSelected () )
							{
								PBMRFrontCoverToolNeeded = true;
							}
							// Check if third radio button was selected (delay service action for other)
							if ( ((PBMRFrontCoverQuery) pb).isThirdRadioButtonSelected () )
							{
								PBMRFrontCoverQueryDelay = true;
							}
							// first radio button selected so just return null
						}
						return null; // end panel sequence
					}
				}, userData);

			}
			catch (Exception e)
			{
				PETrace.petrace (userData, "MRRackSCMCoverCheck - exception displaying displayServiceEffect panel sequence:" + e);
				PETrace.petrace (userData, e);
				// Failures are wrapped, and the delay and tool handling is skipped.
				throw new ServiceableElementException (e);
			}

			//  Checks condition variable to see if delay should be issued
			if (PBMRFrontCoverQueryDelay) 
			{
				//  Issue delay for the service action
				PETrace.petrace (userData, "--> MRRackSCMCoverCheck:UserSelectedDelay");
				delayServiceAction ();
			}
			else 
			{
				if (PBMRFrontCoverToolNeeded)
				{
					//  User has the tools here for changing/modifying variables based on user input
					PETrace.petrace (userData, "--> MRRackSCMCoverCheck:UserSelectedContinueTheyHaveTool");
					// This is the only path that sets the shared flag true after it was reset to
					// false.
					MRRackApplicationAdapter.setIsFrontCoverRemovalToolNeeded (true);
				}
			}
		}
	}

}
