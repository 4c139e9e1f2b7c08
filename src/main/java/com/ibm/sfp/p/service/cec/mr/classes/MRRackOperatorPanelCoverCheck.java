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
 * This class supports the operator panel
 *
 */
public class MRRackOperatorPanelCoverCheck extends MRRackOperatorPanel
{
	
	private static final long serialVersionUID = 4400000000000000009L;

	//Fields
	
	boolean PBMRFrontCoverQueryDelay = false;
	boolean PBMRFrontCoverToolNeeded = false;

	/**

	Displays the front cover guidance before calling the parent.
	
	*/
	public void displayServiceEffect(Map userData ) throws ServiceableElementException
	{
		PETrace.petrace (userData, "--> MRRackOperatorPanelCoverCheck:displayServiceEffect");
		// The returned instance is not used here. Only the call itself is made before the static
		// flag is set.
		MRRackApplicationAdapter.getInstance ();

	    //-------------------------------------------------------------------------------
	    //     Display panel to check if Physical cover is on.                           
	    //-------------------------------------------------------------------------------

		//  reset the condition variable to use for additional processing
		MRRackApplicationAdapter.setIsFrontCoverRemovalToolNeeded (false);
		// Both fields are cleared here, so only the answer given in this call counts.
		PBMRFrontCoverQueryDelay = false;
		PBMRFrontCoverToolNeeded = false;
		try
		{
			// The controller shows PBMRFrontCoverQuery once. The answer is kept in the two fields,
			// and null is then returned to end the sequence.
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
						}
			, userData);

		}
		catch (Exception e)
		{
			PETrace.petrace (userData, "MRRackOperatorPanelCoverCheck - exception displaying displayServiceEffect panel sequence:" + e);
			PETrace.petrace (userData, e);
			// Any failure while showing the panel is wrapped, so the parent's displayServiceEffect
			// is skipped.
			throw new ServiceableElementException (e);
		}

		//  Checks condition variable to see if delay should be issued
		if (PBMRFrontCoverQueryDelay) 
		{
			//  Issue delay for the service action
			PETrace.petrace (userData, "--> MRRackOperatorPanelCoverCheck:UserSelectedDelay");
			delayServiceAction ();
		}
		else 
		{
			if (PBMRFrontCoverToolNeeded)
			{
				//  User has the tools here for changing/modifying variables based on user input
				PETrace.petrace (userData, "--> MRRackOperatorPanelCoverCheck:UserSelectedContinueTheyHaveTool");
				// The shared flag was reset to false above, so it is true only if this query chose
				// the second button.
				MRRackApplicationAdapter.setIsFrontCoverRemovalToolNeeded (true);
			}
			//  Now call the parent
			PETrace.petrace (userData, "--> MRRackOperatorPanelCoverCheck:calling parent");
			super.displayServiceEffect (userData);
			PETrace.petrace (userData, "<-- MRRackOperatorPanelCoverCheck:displayServiceEffect");
		}
	}

}
