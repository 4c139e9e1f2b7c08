package com.ibm.sfp.p.service.cec.mr.classes;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceException;
import com.ibm.sfp.p.service.cec.mr.panel.PBMRFrontCoverQuery;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PanelSequenceController;

import java.util.Map;

/**
 * This class is for the RAID Battery card fru and adds the front cover guidance.
 */

public class MRRackRAIDBatteryCardCoverCheck extends MRRackRAIDBatteryCard
{
	
	private static final long serialVersionUID = 4400000000000000014L;
	//Fields
	boolean PBMRFrontCoverQueryDelay = false;
	boolean PBMRFrontCoverToolNeeded = false;

	//Initialize the class
	public MRRackRAIDBatteryCardCoverCheck () throws ServiceableElementException
	{
		super ();
	}

	/**
		Overriding
	*/
	public void displayServiceEffect(Map userData ) throws ServiceableElementException
	{
		PETrace.petrace (userData, "--> MRRackRAIDBatteryCardCoverCheck:displayServiceEffect");
		//-------------------------------------------------------------------------------
		//     Calling super must be placed before the guidance for covers is displayed
		//-------------------------------------------------------------------------------
		PETrace.petrace (userData, "--> MRRackRAIDBatteryCardCoverCheck:calling parent");
		// The parent must run first so that isDelayed reflects its outcome before the cover query
		// is shown.
		super.displayServiceEffect (userData);
		PETrace.petrace (userData, "<-- MRRackRAIDBatteryCardCoverCheck:returning from parent");

		//  Checks condition variable to see if displaying guidance should be issued
		if( !DefaultFru.isDelayed(userData))
		{
			//  reset the condition variable to use for additional processing
			MRRackApplicationAdapter.setIsFrontCoverRemovalToolNeeded (false);
			PBMRFrontCoverQueryDelay = false;
			PBMRFrontCoverToolNeeded = false;
			try
			{
				// One-panel sequence: the answer is stored in instance fields, and null ends the
				// sequence.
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
				PETrace.petrace (userData, "MRRackRAIDBatteryCardCoverCheck - exception displaying displayServiceEffect panel sequence:" + e);
				PETrace.petrace (userData, e);
				// Wrapping skips the delay and flag handling below.
				throw new ServiceableElementException (e);
			}

			//  Checks condition variable to see if delay should be issued
			if (PBMRFrontCoverQueryDelay) 
			{
				//  Issue delay for the service action
				PETrace.petrace (userData, "--> MRRackRAIDBatteryCardCoverCheck:UserSelectedDelay");
				delayServiceAction ();
			}
			else 
			{
				if (PBMRFrontCoverToolNeeded)
				{
					//  User has the tools here for changing/modifying variables based on user input
					PETrace.petrace (userData, "--> MRRackRAIDBatteryCardCoverCheck:UserSelectedContinueTheyHaveTool");
					// Shared static state: the last cover check to run decides the value other
					// code sees.
					MRRackApplicationAdapter.setIsFrontCoverRemovalToolNeeded (true);
				}
			}
		}
	}

}
