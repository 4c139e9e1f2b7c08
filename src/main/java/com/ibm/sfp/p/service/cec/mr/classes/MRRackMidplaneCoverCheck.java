/*
 * Adds a front-cover question after the midplane service effect. Once the parent has run, and
 * unless the action is already delayed, it clears the front-cover-tool flag shared through
 * MRRackApplicationAdapter and shows one PBMRFrontCoverQuery panel. The answer is captured in two
 * instance flags: a delay request calls delayServiceAction, and a tool answer sets the shared flag
 * back to true.
 */
package com.ibm.sfp.p.service.cec.mr.classes;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceException;
import com.ibm.sfp.p.service.cec.mr.panel.PBMRFrontCoverQuery;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PanelSequenceController;

import java.util.Map;

public class MRRackMidplaneCoverCheck extends MRRackMidplane {
	private static final long serialVersionUID = 4400000000000000008L;
	/**
	 * Reset before each query and set from the panel's radio buttons by the controller below.
	 */
	boolean PBMRFrontCoverQueryDelay = false;
	boolean PBMRFrontCoverToolNeeded = false;

		public MRRackMidplaneCoverCheck() throws ServiceableElementException {
			super();
		}

		public void displayServiceEffect(Map userData)
		throws ServiceableElementException
	
	{
		PETrace.petrace(
			userData,
			"--> MRRackMidplaneCoverCheck:displayServiceEffect");	
	
	/*
	 * -------------------------------
	  *		Pass through to the parent
	  * -------------------------------
	  */
	PETrace.petrace(
	userData,
	"--> MRRackMidplaneCoverCheck:calling parent");
	
	super.displayServiceEffect(userData);
	
	PETrace.petrace(
			userData,
			"<-- MRRackMidplaneCoverCheck:returning from parent");
	
	/*
	 * ------------------------------------------------------------------
	 *  If we have been auto-delayed ... then pass through 
	 * ------------------------------------------------------------------
	 */ 

	if (!DefaultFru.isDelayed(userData)){
		/*
		 * ------------------------------------------------------------------
		 * Make sure the static flag is cleared when this fru is selected 
		 * ------------------------------------------------------------------
		 */
		MRRackApplicationAdapter.setIsFrontCoverRemovalToolNeeded(false);		
	
		PBMRFrontCoverQueryDelay = false;
		PBMRFrontCoverToolNeeded = false;
	 try {
	     // The controller returns the query panel first, then null once it has read the answer,
	     // ending the sequence.
	     DefaultFru.displayPanelSequence(
	         this,
	         new PanelSequenceController() {
	             public CommonDataBean getNextPanel(CommonDataBean pb)
	                 throws ServiceException {
	
	                 if (pb == null) {
	                     return new PBMRFrontCoverQuery(); }
	                 if (pb instanceof PBMRFrontCoverQuery){
	                     if(((PBMRFrontCoverQuery) pb).isSecondRadioButtonSelected()  ) {
			                      PBMRFrontCoverToolNeeded = true;
	                     }	
	                     if(((PBMRFrontCoverQuery) pb).isThirdRadioButtonSelected()  ) {
			                      PBMRFrontCoverQueryDelay = true;
	                     }	
	                 }
	                    
	                  return null;
	             }
	         },
	         userData);
	
		 } catch (Exception e) {
	   	   // A panel failure aborts the service effect as a ServiceableElementException.
	   	   PETrace.petrace(
	          userData,
	          "MRRackMidplaneCoverCheck - exception displaying displayServiceEffect panel sequence:" + e);	
	          PETrace.petrace(userData, e);	
	          throw new ServiceableElementException(e);
	 	}
		 	
		 	// Delay is checked first, so when both flags are set the shared tool flag stays
		 	// cleared.
		 	if (PBMRFrontCoverQueryDelay){
		 		PETrace.petrace(userData,"--> MRRackMidplaneCoverCheck:UserSelectedDelay");
		 		delayServiceAction();
		 		
		 	}else if (PBMRFrontCoverToolNeeded){
		 		PETrace.petrace(userData,"--> MRRackMidplaneCoverCheck:UserSelectedContinueTheyHaveTool");
		 		MRRackApplicationAdapter.setIsFrontCoverRemovalToolNeeded(true);
		 	}
    }

}
}
