/*
 * Adds a front cover question to the rack backplane's service-effect step. After the parent's
 * displayServiceEffect, unless the action is already delayed, it resets the flags and shows one
 * PBMRFrontCoverQuery panel whose answer the controller records in the flags. The flags then
 * either delay the service action or mark the front cover removal tool as needed.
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

/**
 * Backplane that asks the user about the front cover before service,
 * so the action can be delayed or the cover removal tool flagged as needed.
 */
public class MRRackBackplaneCoverCheck
  extends MRRackBackplane
{
 private static final long serialVersionUID = 4400000000000000001L;
 /**
  * Set from the front cover query panel; reset before each query.
  */
 boolean PBMRFrontCoverQueryDelay = false;
 /**
  * These are fields rather than locals because the anonymous panel controller below assigns them,
  * and Java inner classes cannot assign local variables of the enclosing method.
  */
 boolean PBMRFrontCoverToolNeeded = false;
  
  public MRRackBackplaneCoverCheck()
    throws ServiceableElementException
  {
    super();
  }

  public void displayServiceEffect(Map userData)
    throws ServiceableElementException
  {
    PETrace.petrace(userData, "--> MRRackBackplaneCoverCheck:displayServiceEffect");
    PETrace.petrace(userData, "--> MRRackBackplaneCoverCheck:calling parent");
    super.displayServiceEffect(userData);
    PETrace.petrace(userData, "<-- MRRackBackplaneCoverCheck:returning form parent");
    if (!DefaultFru.isDelayed(userData)) {
    	// Clearing the adapter setting and both flags first keeps a true value from an earlier
    	// call from carrying into this one.
    	MRRackApplicationAdapter.setIsFrontCoverRemovalToolNeeded(false);
    	PBMRFrontCoverQueryDelay = false;
    	PBMRFrontCoverToolNeeded = false;
    	
        try {
        	  
        	DefaultFru.displayPanelSequence(this, new PanelSequenceController() {
        		
        		public CommonDataBean getNextPanel (CommonDataBean pb)
        		  throws ServiceException
        		{
        			if(pb == null) return new PBMRFrontCoverQuery();				 
        			
        			if (pb instanceof PBMRFrontCoverQuery) {	   
        				// Both checks are independent, so both flags can be set; with the first
        				// radio button chosen neither is set and nothing further happens.
        				if (((PBMRFrontCoverQuery)pb).isSecondRadioButtonSelected()) PBMRFrontCoverToolNeeded=true;
        				if (((PBMRFrontCoverQuery)pb).isThirdRadioButtonSelected())  PBMRFrontCoverQueryDelay=true;
        			}		
        			return null;
        		}		     
        		 	
        	}, userData);
        } catch (Exception e) {
          PETrace.petrace(userData,"MRRackBackplaneCoverCheck - exception displaying displayServiceEffect panel sequence:" + e);
          PETrace.petrace(userData,e);
          throw new ServiceableElementException(e);
        }
          
        // Delay is tested first, so when both flags are true the action is delayed and the tool
        // setting stays false.
        if(PBMRFrontCoverQueryDelay){
          PETrace.petrace(userData, "--> MRRackBackplaneCoverCheck:UserSelectedDelay");
          delayServiceAction();
        } else if (PBMRFrontCoverToolNeeded){
          PETrace.petrace(userData, "--> MRRackBackplaneCoverCheck:UserSelectedContinueTheyHaveTool");
          MRRackApplicationAdapter.setIsFrontCoverRemovalToolNeeded(true);
        }
    }
  }
 
}
