package com.ibm.sfp.p.service.cec.mr.classes;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceException;
import com.ibm.sfp.p.service.cec.mr.panel.PBMRFrontCoverQuery;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.Fru;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PanelSequenceController;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This subclass extends the processor card FRU and supplies the front cover guidance steps into the replace process.
 */

public class MRRackProcessorCardCoverCheck extends MRRackProcessorCard
{
	
	private static final long serialVersionUID = 4400000000000000012L;
	//Fields
	boolean PBMRFrontCoverQueryDelay = false;
	boolean PBMRFrontCoverToolNeeded = false;

	//Initialize the class
	public MRRackProcessorCardCoverCheck () throws ServiceableElementException
	{
		super ();
	}

	/**
		Overriding
	*/
	public void displayServiceEffect(Map userData ) throws ServiceableElementException
	{
		PETrace.petrace (userData, "--> MRRackProcessorCardCoverCheck:displayServiceEffect");
		//-------------------------------------------------------------------------------
		//     Calling super must be placed before the guidance for covers is displayed
		//-------------------------------------------------------------------------------
		PETrace.petrace (userData, "--> MRRackProcessorCardCoverCheck:calling parent");
		// The parent must run first: its delay decision is read through
		// DefaultFru.isDelayed(userData) below.
		super.displayServiceEffect (userData);
		PETrace.petrace (userData, "<-- MRRackProcessorCardCoverCheck:returning from parent");

		//-------------------------------------------------------------------------------
		//     Check if this FRU containes an occurrance of MRRackProcessorCardCoverCheck
		//         if true display the covers guidance panel
		//-------------------------------------------------------------------------------

		List fruList = (List) userData.get ("SELECTED_FRUS");
		boolean procCardInstance = false;
		PETrace.petrace (userData, "-- MRRackProcessorCardCoverCheck:fruList=" + fruList);

		// examine the selected FRU list for a processor card cover check FRU
		if (fruList != null && fruList.size () > 0)
		{
			Iterator it = fruList.iterator ();
			while (it.hasNext ())
			{
				// Each entry is cast to Fru, so any other element type throws ClassCastException.
				Fru f = (Fru) it.next ();
				PETrace.petrace (userData, "-- MRRackProcessorCardCoverCheck:Fru=" + f);
				//  Check if this correct Fru
				if (f instanceof MRRackProcessorCardCoverCheck)
				{
					// The loop does not stop at the first match. Any matching entry, including
					// this instance, turns on the guidance.
					procCardInstance = true;
				}
			}
		}
		
		//  Checks condition variable to see if displaying guidance should be issued
		if( procCardInstance && !DefaultFru.isDelayed(userData))
		{
			//  reset the condition variable to use for additional processing
			MRRackApplicationAdapter.setIsFrontCoverRemovalToolNeeded (false);
			PBMRFrontCoverQueryDelay = false;
			PBMRFrontCoverToolNeeded = false;
			try
			{
				// Shows one PBMRFrontCoverQuery. The second button records tool-needed and the
				// third records delay; the first records nothing.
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
				PETrace.petrace (userData, "MRRackProcessorCardCoverCheck - exception displaying displayServiceEffect panel sequence:" + e);
				PETrace.petrace (userData, e);
				// Panel failures become ServiceableElementException, and the static flag stays
				// false.
				throw new ServiceableElementException (e);
			}

			//  Checks condition variable to see if delay should be issued
			if (PBMRFrontCoverQueryDelay) 
			{
				//  Issue delay for the service action
				PETrace.petrace (userData, "--> MRRackProcessorCardCoverCheck:UserSelectedDelay");
				delayServiceAction ();
			}
			else 
			{
				if (PBMRFrontCoverToolNeeded)
				{
					//  User has the tools here for changing/modifying variables based on user input
					PETrace.petrace (userData, "--> MRRackProcessorCardCoverCheck:UserSelectedContinueTheyHaveTool");
					// Set only when continuing with the second answer. On a delay the shared flag
					// stays at the false it was reset to.
					MRRackApplicationAdapter.setIsFrontCoverRemovalToolNeeded (true);
				}
			}
		}
	}

}
