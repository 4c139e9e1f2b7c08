/*
 * Extends the parent's service effect with a front-cover question. After the parent runs, and only
 * when the action is not already delayed, it clears the adapter's front-cover-tool setting and
 * this object's two answer fields. It then shows one PBMRFrontCoverQuery panel through
 * DefaultFru's panel sequence, whose anonymous controller records the second radio choice as "tool
 * needed" and the third as "delay". Afterwards a delay answer delays the service action, and
 * otherwise a tool answer sets the adapter setting to true.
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

public class MRRackTPMDCardCoverCheck extends MRRackTPMDCard {
	private static final long serialVersionUID = 4400000000000000017L;
	/**
	 * The anonymous controller sets these while the panels run, and they are read after
	 * displayPanelSequence returns; being instance fields lets the inner class write them.
	 */
	boolean PBMRFrontCoverQueryDelay = false;//allows me to handle first panel
	boolean PBMRFrontCoverToolNeeded = false;//allows me to handle first panel
	
	public MRRackTPMDCardCoverCheck()throws ServiceableElementException{
		
	}

	@Override
	public void displayServiceEffect(Map userData) throws ServiceableElementException {
		PETrace.petrace(userData, "--> MRRackTPMDCardCoverCheck:displayServiceEffect");
		PETrace.petrace(userData, "--> MRRackTPMDCardCoverCheck:calling parent");
		super.displayServiceEffect(userData);
		PETrace.petrace(userData, "<-- MRRackTPMDCardCoverCheck:returning from parent");
		
		if (!DefaultFru.isDelayed(userData)) {
			
			MRRackApplicationAdapter.setIsFrontCoverRemovalToolNeeded(false);
			// Cleared on each call so that an answer from an earlier run on this object cannot
			// carry into this one.
			PBMRFrontCoverQueryDelay = false;
			PBMRFrontCoverToolNeeded = false;
			
			try {
			DefaultFru.displayPanelSequence(this, new PanelSequenceController() {
					public CommonDataBean getNextPanel(CommonDataBean pb)
							throws ServiceException {

						// A null bean means no panel has been shown yet, so the query panel is
						// returned first.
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
						
						return null;
					}

				}, userData);
			} catch (Exception e) {
				PETrace.petrace(userData, "MRRackTPMDCardCoverCheck - exception displaying displayServiceEffect panel sequence:" + e);
				PETrace.petrace(userData, e);
				throw new ServiceableElementException(e);
			}
			
			// Delay is checked before the tool answer, so if both were recorded the tool setting
			// stays false.
			if(PBMRFrontCoverQueryDelay){
				PETrace.petrace(userData, "--> MRRackTPMDCardCoverCheck:UserSelectedDelay");
				delayServiceAction();
				return;
			}
			
			if(PBMRFrontCoverToolNeeded){
				PETrace.petrace(userData, "--> MRRackTPMDCardCoverCheck:UserSelectedContinueTheyHaveTool");
				MRRackApplicationAdapter.setIsFrontCoverRemovalToolNeeded(true);			
			}		
			
		}
	}

}
