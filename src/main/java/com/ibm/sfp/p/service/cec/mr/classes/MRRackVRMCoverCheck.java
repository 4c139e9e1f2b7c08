/*
 * Adds a front-cover question to the parent's service effect. If the action is not already delayed
 * after the parent returns, it resets the adapter's removal-tool setting and the two answer
 * fields, then runs a panel sequence that shows PBMRFrontCoverQuery once. The controller turns the
 * second radio choice into "tool needed" and the third into "delay". A delay answer calls
 * delayServiceAction and stops there; otherwise a tool answer turns the adapter setting on.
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

public class MRRackVRMCoverCheck 	extends MRRackVRM {
	private static final long serialVersionUID = 4400000000000000019L;
	/**
	 * Set from inside the anonymous PanelSequenceController and read once the sequence has
	 * returned.
	 */
	boolean PBMRFrontCoverQueryDelay = false;//allows me to handle first panel
	boolean PBMRFrontCoverToolNeeded = false;//allows me to handle first panel
	
	public MRRackVRMCoverCheck()throws ServiceableElementException{
		
	}

	@Override
	public void displayServiceEffect(Map userData) throws ServiceableElementException {
		PETrace.petrace(userData, "--> MRRackVRMCoverCheck:displayServiceEffect");
		PETrace.petrace(userData, "--> MRRackVRMCoverCheck:calling parent");
		super.displayServiceEffect(userData);
		PETrace.petrace(userData, "<-- MRRackVRMCoverCheck:returning from parent");
		
		if (!DefaultFru.isDelayed(userData)) {
			
			MRRackApplicationAdapter.setIsFrontCoverRemovalToolNeeded(false);
			// Reset on every pass so that answers from a previous call on the same object are not
			// reused.
			PBMRFrontCoverQueryDelay = false;
			PBMRFrontCoverToolNeeded = false;
			
			try {
			DefaultFru.displayPanelSequence(this, new PanelSequenceController() {
					public CommonDataBean getNextPanel(CommonDataBean pb)
							throws ServiceException {

						if (pb == null) {
							//Launch Panel #1
							return new PBMRFrontCoverQuery();
						} else if (pb instanceof PBMRFrontCoverQuery) {
							if(((PBMRFrontCoverQuery) pb).isSecondRadioButtonSelected()){
								PBMRFrontCoverToolNeeded = true;						
							}
							
							if(((PBMRFrontCoverQuery) pb).isThirdRadioButtonSelected()){
								PBMRFrontCoverQueryDelay = true;						
							}										
						}
						
						// No panel follows the query panel, and any other bean also gets null, so
						// the query is the only panel supplied.
						return null;
					}

				}, userData);
			} catch (Exception e) {
				PETrace.petrace(userData, "MRRackVRMCoverCheck - exception displaying displayServiceEffect panel sequence:" + e);
				PETrace.petrace(userData, e);
				// Any failure from the sequence, including a ServiceException from the controller,
				// is rethrown wrapped as a ServiceableElementException.
				throw new ServiceableElementException(e);
			}
			
			// When both answers are recorded, delay wins and the tool setting is left false.
			if(PBMRFrontCoverQueryDelay){
				PETrace.petrace(userData, "--> MRRackVRMCoverCheck:UserSelectedDelay");
				delayServiceAction();
				return;
			}
			
			if(PBMRFrontCoverToolNeeded){
				PETrace.petrace(userData, "--> MRRackVRMCoverCheck:UserSelectedContinueTheyHaveTool");
				MRRackApplicationAdapter.setIsFrontCoverRemovalToolNeeded(true);			
			}		
			
		}
	}
	
}
