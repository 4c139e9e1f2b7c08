/*
 * Handles a rack air moving device FRU. displayServiceEffect starts with the action marked
 * non-concurrent, then runs ManualRedundancyCheckPanelSequence. That sequence walks the front
 * cover question, the cover removal tool panels and the redundancy check. Along the way it sets
 * the concurrent and redundant state, sets a delay, or raises flags that displayServiceEffect acts
 * on afterwards. vetoableChange vetoes problem events whose SRC matches a fixed pattern. Activate
 * and deactivate run the inherited logic with SUPRESS_PANELS true, and alreadyActivated lets
 * activation run only once between deactivates.
 */
package com.ibm.sfp.p.service.cec.mr.classes;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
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

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.HashMap;
import java.util.Map;

/**
 *  Maintenance units within the central electronic complex. either 
 *  bulk power controller or air moving device
 */
public class MRRackAirMovingDevice extends SF2PowerFru implements DgxmlExchange
{
    private static final long serialVersionUID = 4400000000000000000L;

	/**
	 * Set after the first successful elementLevelActivate; later calls skip the activate until
	 * elementLevelDeactivate clears it.
	 */
	boolean alreadyActivated = false;
	/**
	 * Set by ManualRedundancyCheckPanelSequence when the user picks delay on the front cover
	 * query. It is reset at the start of each displayServiceEffect.
	 */
	boolean PBMRFrontCoverQueryDelay = false;
	/**
	 * Set when the user says they have the cover removal tool. It is reset at the start of each
	 * displayServiceEffect.
	 */
	boolean PBMRFrontCoverToolNeeded = false;

	/**
     * Overrides the FruClass.displayServiceEffect to perform the front cover
     * and manual redundancy checks needed for the air moving device.
     * 
     * @param userInfo The Map containing the user data for this operation
     * @throws ServiceableElementException Upon unrecoverable error
     */
    public void displayServiceEffect(Map userInfo) 
    throws ServiceableElementException 
    {
    	// The trace and the panel sequence use the inherited userData field; only getMLContext
    	// receives the userInfo argument.
    	PETrace.petrace(userData, "XRVPOOFT", "-> MRRackAirMovingDevice.displayServiceEffect");
        
        // Default to NOT concurrent.
        setConcurrent(false);
        
        // All three flags are reset so answers from an earlier call do not carry over. The static
        // adapter flag is cleared for the same reason.
        MRRackApplicationAdapter.setIsFrontCoverRemovalToolNeeded(false);
        PBMRFrontCoverQueryDelay = false;
        PBMRFrontCoverToolNeeded = false;

    	try
    	{
            // The sequence can switch concurrent and redundant on, set a delay, or raise the query
            // delay or tool flag checked below.
            DefaultFru.displayPanelSequence(this, new ManualRedundancyCheckPanelSequence(this), userData);
            
            // Reached only when the panel sequence completed without an exception.
            AutoPowerFru.getMLContext(userInfo,this);
        } 
    	catch (Exception e) 
    	{
        	PETrace.petrace(userData, "XRVPOOFF", "<-! MRRackAirMovingDevice.displayServiceEffect exception caught from ManualRedundancyCheckPanelSequence:" + e);
        	PETrace.petrace(userData, "XRVPOOFF", e);
            throw new ServiceableElementException(e);
        }
        
    	PETrace.petrace(userData, "XRVPOOFT", "-> MRRackAirMovingDevice.displayServiceEffect; concurrent == "+isConcurrent());
    	
        // Delay wins over the tool answer. The sequence sets only one of the two, and the tool
        // flag reaches the adapter only when no delay was chosen.
        if ( PBMRFrontCoverQueryDelay )
        {
        	PETrace.petrace(userData,"--> MRRackAirMovingDevice:UserSelectedDelay");
        	delayServiceAction();
        }
        else if ( PBMRFrontCoverToolNeeded )
        {
        	PETrace.petrace(userData,"--> MRRackAirMovingDevice:UserSelectedContinueTheyHaveTool");
            MRRackApplicationAdapter.setIsFrontCoverRemovalToolNeeded(true);
        }
    }
    
    /**
     * Uses the event's old value when present, otherwise the new one. It vetoes only a
     * CommonProblem whose SRC starts with 110076 and whose eighth character is 1 to 5. For
     * example, "110076A3" is vetoed; "110076A7", or a seven-character "1100763", lets the change
     * proceed. The seventh character is not checked.
     */
    public void vetoableChange(PropertyChangeEvent evt)
    throws PropertyVetoException
    {
    	PETrace.petrace(userData, "XRVPOOFT", "-> MRRackAirMovingDevice.vetoableChange");
    	
    	Problem p = null;
    	Object oldValue = evt.getOldValue();
    	if (oldValue != null) p = (Problem) oldValue;
    	if (p == null) p = (Problem) evt.getNewValue();
    	
    	if (p != null && p instanceof CommonProblem)
    	{
    		// Get the reference code from the problem if there is one
    		CommonProblem verifyProblem = (CommonProblem)p;
    		String verifyProblemRefCode = verifyProblem.getSRC();
    		if (verifyProblemRefCode != null)
    		{	
    	        // Compare verifyProblemRefCode with the expected air moving device refcodes.
    			// Throw PropertyVetoException to remove the known, expected refcode.
    			PETrace.petrace(userData, "XRVPOOFF","MRRackAirMovingDevice.vetoableChange, verifyProblemRefCode = " + verifyProblemRefCode);
    			// The length check keeps substring(7,8) within bounds for short SRCs.
    			if ( verifyProblemRefCode.length() >= 8 &&
    					verifyProblemRefCode.substring(0,6).equals("110076") && (
    					verifyProblemRefCode.substring(7,8).equals("1") ||
    					verifyProblemRefCode.substring(7,8).equals("2") ||
    					verifyProblemRefCode.substring(7,8).equals("3") ||
    					verifyProblemRefCode.substring(7,8).equals("4") ||
    					verifyProblemRefCode.substring(7,8).equals("5")) )
    			{
    		    	PETrace.petrace(userData, "XRVPOOFF","<- MRRackAirMovingDevice expected refcode ignored: " + verifyProblemRefCode);
    				throw new PropertyVetoException("MRRackAirMovingDevice expected refcode ignored: " + verifyProblemRefCode, evt);
    			}
    		}
    		else
    		{
    			PETrace.petrace(userData, "XRVPOOFF","??? MRRackAirMovingDevice.vetoableChange, verifyProblemRefCode not specified");
    		}
    		PETrace.petrace(userData, "XRVPOOFT", "<- MRRackAirMovingDevice.vetoableChange");
    		// A CommonProblem whose SRC is null or does not match ends here without a veto.
    		return;	
    	}
    	
    	// Reached when both values are null or the problem is not a CommonProblem; no veto is
    	// raised.
    	PETrace.petrace(userData, "XRVPOOFF","??? MRRackAirMovingDevice.vetoableChange, problem not specified, or not common problem");
		
    }
    
    /**
     * A non-static inner class, so it writes the outer flags directly and calls the outer
     * getUserData, findOtherCecFruLocations and setConcurrent. The fru field is used only for
     * setDelay.
     */
    protected class ManualRedundancyCheckPanelSequence 
    implements PanelSequenceController 
    {
        private MRRackAirMovingDevice fru = null;
        public ManualRedundancyCheckPanelSequence(MRRackAirMovingDevice fru) {
            this.fru = fru;
        }
        /* (non-Javadoc)
         * @see com.ibm.sfp.p.service.panel.PanelSequenceController#getNextPanel(com.ibm.sfp.p.service.panel.CommonDataBean)
         */
        public CommonDataBean getNextPanel(CommonDataBean pb) throws ServiceException {
            // The first call, with null, picks the start panel. 9117 model MMB and 9179 model MHB
            // (model compared ignoring case) start with the front cover query; all others go
            // straight to PBMRRackFrontCoverRemove10.
            if (pb == null) {
            	String systemType = (String) getUserData().get("MANAGED_SYSTEM_TYPE");
            	String systemModel = (String) getUserData().get("MANAGED_SYSTEM_MODEL");
            	
            	PETrace.petrace(getUserData(), "MRRackAirMovingDevice - managed system type:"+systemType+" model:"+systemModel);
            	if ((systemType.equals("9117") && systemModel.equalsIgnoreCase("MMB"))
   	   	         ||	(systemType.equals("9179") && systemModel.equalsIgnoreCase("MHB"))) {
            		return new PBMRFrontCoverQuery();
            	}
            	else {
                	return new PBMRRackFrontCoverRemove10();
            	}
            }
            
            // For mhb and mmb 
            if (pb instanceof PBMRFrontCoverQuery) {
                // Second choice means the user has the tool, which leads into the tool panels.
                // Third choice means delay and ends the sequence at once. Any other choice means
                // the cover is already off.
                if ( ((PBMRFrontCoverQuery)pb).isSecondRadioButtonSelected() )
                {
                	PBMRFrontCoverToolNeeded = true;
                	return new PBMRRackFrontCoverRemovalTool10();
                }
                else
                if ( ((PBMRFrontCoverQuery)pb).isThirdRadioButtonSelected() )
                {
                	PBMRFrontCoverQueryDelay = true;
                	return null;
                }
                else
                {
                	// The front cover is already removed.
                	return new PBMRRackFrontCoverRemove10();
                }
            }
            else
            if (pb instanceof PBMRRackFrontCoverRemovalTool10) {
                // The tool panels run in order 10, 20, 30, 40, 50, then join the cover-remove path
                // below.
                return new PBMRRackFrontCoverRemovalTool20();
            }
            else
            if (pb instanceof PBMRRackFrontCoverRemovalTool20) {
                return new PBMRRackFrontCoverRemovalTool30();
            }
            else
            if (pb instanceof PBMRRackFrontCoverRemovalTool30) {
                return new PBMRRackFrontCoverRemovalTool40();
            }
            else
            if (pb instanceof PBMRRackFrontCoverRemovalTool40) {
                return new PBMRRackFrontCoverRemovalTool50();
            }
            else
            if (pb instanceof PBMRRackFrontCoverRemove10 || 
                pb instanceof PBMRRackFrontCoverRemovalTool50   ) {

                // The redundancy question is asked only while the CEC is not powered off.
                // Otherwise the sequence ends and the action stays non-concurrent, as set in
                // displayServiceEffect.
                if (!RVInterfaceUtils.isCecPoweredOff(userData,true)) {
                    PBMRRackAirMovingDeviceRedundancyCheck10 pbCheck =
                        new PBMRRackAirMovingDeviceRedundancyCheck10();
                    // Entries 0 to 3 of the returned locations fill the location1 to location4
                    // keys of the panel's data map.
                    String[] asOtherLocs = findOtherCecFruLocations(4);
                    HashMap hmCheck = new HashMap();
                    hmCheck.put("location1", asOtherLocs[0]);
                    hmCheck.put("location2", asOtherLocs[1]);
                    hmCheck.put("location3", asOtherLocs[2]);
                    hmCheck.put("location4", asOtherLocs[3]);
                    pbCheck.setDataMap(hmCheck);
                    return pbCheck;
                } else {
                	return null;
                }
            }
            else
            if (pb instanceof PBMRRackAirMovingDeviceRedundancyCheck10) {
                return new PBPowerFruRedundancySelect(); 
            }
                        
            else
            if (pb instanceof PBPowerFruRedundancySelect) {
                // First choice makes the action concurrent and redundant. Second makes it neither.
                // Any other choice sets a delay, and an HException from that is rethrown as
                // ServiceException. Every choice ends the sequence.
                if (((PBPowerFruRedundancySelect)pb).isFirstRadioButtonSelected()) {
                	
                	PETrace.petrace(getUserData(), "XRVPOOFF", "MRRackAirMovingDevice.isFirstRadioButtonSelected==true; redundant");

                    setConcurrent(true);
                    setRedundant(true);
                }
                else
                if (((PBPowerFruRedundancySelect)pb).isSecondRadioButtonSelected()) {
                	
                	PETrace.petrace(getUserData(), "XRVPOOFF", "MRRackAirMovingDevice.isSecondRadioButtonSelected==true; not redundant");

                    setConcurrent(false);
                    setRedundant(false);
                }
                else {
                	PETrace.petrace(getUserData(), "XRVPOOFF", "MRRackAirMovingDevice.isThirdRadioButtonSelected==true; delay");
                	
                    try {
                        setDelay(fru,getUserData());
                    } 
                    catch (HException he) {
                    	PETrace.petrace(getUserData(), "XRVPOOFT", "<-! exception caught setting delay: " + he);
                    	PETrace.petrace(getUserData(), "XRVPOOFT", he);
                        throw new ServiceException(he);
                    }
                }
                return null;
            }
            else {
            	// An unknown panel type is traced and ends the sequence.
            	PETrace.petrace(getUserData(), "XRVPOOFT", "Unexpected type of panel bean passed in: " + pb.getBeanName());
                return null;
            }
         }
    } 
    
    /**
     * Overrides the AbstractFru.elementLevelDeactivate to 
     * suppress panels during the generic deactivation.
     * 
     * @param userData The Map containing the user data for this operation
     * @throws DeactivateException Upon unrecoverable error
     */
    public void elementLevelDeactivate(Map userData) 
    throws DeactivateException {
        Trace.trace("XRVPOOFT", "-> MRRackAirMovingDevice.elementLevelDeactivate");
        // Panels are suppressed only for the inherited deactivate. Clearing alreadyActivated
        // afterwards lets the next elementLevelActivate run again.
        userData.put("SUPRESS_PANELS", true); 
        super.elementLevelDeactivate(userData);
        alreadyActivated = false;
        userData.put("SUPRESS_PANELS", false);
    }
    
    /**
     * Overrides the AbstractMaintenanceLevelElement.elementLevelActivate to 
     * activate with panels suppressed, only once per deactivate; later calls do nothing.
     * 
     * @param userData The Map containing the user data for this operation
     * @throws ActivateException Upon unrecoverable error
     */
    public void elementLevelActivate(Map userData) 
    throws ActivateException {
    	// Example: the first activate runs and sets the flag; a second activate does nothing; a
    	// deactivate clears the flag; the next activate runs again.
    	if (!alreadyActivated) {
    		try {
    			// Panels are suppressed only around the inherited activate and are switched back
    			// on after it returns.
    			userData.put("SUPRESS_PANELS", true);
    			super.elementLevelActivate(userData);
    			userData.put("SUPRESS_PANELS", false);
    		}
    		catch (ActivateException e) 
    		{
    			PETrace.petrace(userData, "!!! MRRackAirMovingDevice.elementLevelActivate exception caught: " + e);
    			// The flag is not set on failure, so a later call retries the activate.
    			throw e;
    		}
    		alreadyActivated = true;
    	}
    	else {
    		PETrace.petrace(userData, "-> MRRackAirMovingDevice - elementLevelActivate");
    		PETrace.petrace(userData, "NOOP because already performed in resetServicePosition");
    		PETrace.petrace(userData, "<- MRRackAirMovingDevice - elementLevelActivate");
    	}
    }
}
