package com.ibm.sfp.p.service.cec.mr.classes;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceException;
import com.ibm.sfp.p.service.cec.mr.panel.PBMRFrontCoverQuery;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PanelSequenceController;

import java.util.Map;

public class MRRackRAIDBatteryCoverCheck extends MRRackRAIDBattery {

	private static final long serialVersionUID = 4400000000000000013L;
	//Fields
	boolean PBMRFrontCoverQueryDelay = false;
	boolean PBMRFrontCoverToolNeeded = false;

	/**
	 * @throws ServiceableElementException
	 */
	public MRRackRAIDBatteryCoverCheck() throws ServiceableElementException {
		super ();
	}

	/**
		Overriding
	*/
	public void displayServiceEffect(Map userData ) throws ServiceableElementException
	{
		PETrace.petrace (userData, "--> MRRackRAIDBatteryCoverCheck:displayServiceEffect");
		//-------------------------------------------------------------------------------
		//     Calling super must be placed before the guidance for covers is displayed
		//-------------------------------------------------------------------------------
		PETrace.petrace (userData, "--> MRRackProcessorCardCoverCheck:calling parent");
		// The parent runs first so its delay state is visible below. The trace text above names
		// another class.
		super.displayServiceEffect (userData);
		PETrace.petrace (userData, "<-- MRRackRAIDBatteryCoverCheck:returning from parent");

		//  Checks condition variable to see if displaying guidance should be issued
		if( !DefaultFru.isDelayed(userData))
		{
			//  reset the condition variable to use for additional processing
			MRRackApplicationAdapter.setIsFrontCoverRemovalToolNeeded (false);
			PBMRFrontCoverQueryDelay = false;
			PBMRFrontCoverToolNeeded = false;
			try
			{
				// Shows one PBMRFrontCoverQuery. The second button records tool-needed and the
				// third records delay.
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
				PETrace.petrace (userData, "MRRackRAIDBatteryCoverCheck - exception displaying displayServiceEffect panel sequence:" + e);
				PETrace.petrace (userData, e);
				// Any panel failure is rethrown wrapped, so nothing below runs.
				throw new ServiceableElementException (e);
			}

			//  Checks condition variable to see if delay should be issued
			if (PBMRFrontCoverQueryDelay) 
			{
				//  Issue delay for the service action
				PETrace.petrace (userData, "--> MRRackRAIDBatteryCoverCheck:UserSelectedDelay");
				delayServiceAction ();
			}
			else 
			{
				if (PBMRFrontCoverToolNeeded)
				{
					//  User has the tools here for changing/modifying variables based on user input
					PETrace.petrace (userData, "--> MRRackRAIDBatteryCoverCheck:UserSelectedContinueTheyHaveTool");
					// Only reached without a delay. Otherwise the shared flag stays false from the
					// reset above.
					MRRackApplicationAdapter.setIsFrontCoverRemovalToolNeeded (true);
				}
			}
		}
	}

}
