/*
 * Chooses the service panels for a UPIC cable FRU by answering which panel bean comes next in each
 * phase, given the bean shown last (null on the first call), with null ending the sequence. Set
 * service position shows no panel, and reset offers a power-on panel only for REDUNDANT_POWER_OFF.
 * Removal picks a cable-removal panel from the redundancy status and the eClipz check, then a
 * disconnect panel of the same family, and install shows one connect panel. displayServiceEffect
 * either diverts a replace without UPIC_DEST to a delay panel or aims COMMAND_TARGET at the first
 * secondary location.
 */
package com.ibm.sfp.p.service.bpa.fru;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.bpa.panel.PBBPARemoveUPICCableWithPowerOff10;
import com.ibm.sfp.p.service.bpa.panel.PBBPARemoveUPICCableWithPowerOn10;
import com.ibm.sfp.p.service.bpa.panel.PBConnectUPICCables10;
import com.ibm.sfp.p.service.bpa.panel.PBDisconnectUPICCables10;
import com.ibm.sfp.p.service.bpa.panel.PBManagedSystemPowerOn;
import com.ibm.sfp.p.service.bpa.panel.PBeclipzBPARemoveUPICCableWithPowerOff10;
import com.ibm.sfp.p.service.bpa.panel.PBeclipzBPARemoveUPICCableWithPowerOn10;
import com.ibm.sfp.p.service.bpa.panel.PBeclipzConnectUPICCables10;
import com.ibm.sfp.p.service.bpa.panel.PBeclipzDisconnectUPICCables10;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBUPICDestDelay;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.statetransition.Context;

import java.util.Map;

public class PIBPAUpic extends PIDefaultBpaFru {
    
    static final long serialVersionUID = -2727880016502803703L;

    /**
     * Each method that uses this field reassigns it from getRedundancyStatus() before comparing,
     * so no earlier value is ever consulted.
     */
    private String sFruRedundancyStatus = null;

    /**
     * When this FRU property is absent, a replace action goes to the delay panel instead of the
     * service effect panels.
     */
    private static final String UPIC_DEST = "UPIC_DEST";

	private static final String TRACE_MASKT = "XRVPBUPT";
		  
    /**
	* Standard method for displaying the service effect panels.  For a replace action without a
	* UPIC_DEST property the delay panel is shown instead.  Otherwise the COMMAND_TARGET is set
	* from the first secondary location before the service effect panels are displayed.
	* @param userData
	* @throws ServiceableElementException
	*/
    @Override
    public void displayServiceEffect(Map userData) throws ServiceableElementException {
    	
		PETrace.petrace(userData, TRACE_MASKT, "-> PIBPAUpic.displayServiceEffect");	

        Map fruProps = getProperties();
        String primaryTarget = (String)fruProps.get(UPIC_DEST);
 		PETrace.petrace(userData, TRACE_MASKT, "PIBPAUpic.displayServiceEffect primaryTarget = " + primaryTarget);
          
    	// The delay path needs both a missing UPIC_DEST and REPLACE_FRU; other action types fall
    	// through to the normal path. equals is called on rvType, so userData is expected to hold
    	// it here.
    	if (primaryTarget == null) {
			String serviceActionType = (String)userData.get("rvType");
			PETrace.petrace(userData, TRACE_MASKT, "PIBPAUpic.displayServiceEffect serviceActionType = " + serviceActionType);
	    	if (serviceActionType.equals(ServiceActionType.REPLACE_FRU.toString())) {
	    		try {
	    	    	GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
	                TextOnlyDataBean delayBean = new PBUPICDestDelay();
	                delayBean = (TextOnlyDataBean)guiHandle.replace(
								            "com.ibm.sfp.p.service.panel.res.CommonPanels",
								            delayBean.getTemplateName(), delayBean, userData);	    		
	                Context context = (Context)userData.get("STS_CONTEXT");
					// Both context variables become DELAY and the method returns without calling
					// super.displayServiceEffect, so no service effect panel appears.
					context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY");
					context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");
					return;
	    		} catch (Exception e) {
	        		Trace.trace("XRVPBUPT", "!!! PIDefaultBpaFru.displayServiceEffect exception caught setting OVERALL_STATUS to DELAY: " + e);
					Trace.trace("XRVPBUPT", e);
					throw new ServiceableElementException("exception caught setting OVERALL_STATUS to DELAY: " + e);
	    		}
	    	}
    	}	
 
        String[] saLocs = (String[])getProperty("SECONDARY_LOCATIONS");         
 		
	  	/* The secondary location codes may be null */
  		if (saLocs != null) {
	  		PETrace.petrace(userData, TRACE_MASKT, "PIBPAUpic.displayServiceEffect saLocs=" + saLocs);
	  		PETrace.petrace(userData, TRACE_MASKT, "PIBPAUpic.displayServiceEffect saLocs.length=" + saLocs.length);
	  		for (int i=0; i < saLocs.length; i++) {
	  			PETrace.petrace(userData, TRACE_MASKT, "PIBPAUpic.displayServiceEffect saLocs["+i+"]= " + saLocs[i]);
	  		}
  		} else {
	  		PETrace.petrace(userData, TRACE_MASKT, "PIBPAUpic.displayServiceEffect saLocs is <null>");
  		}
  		
        // COMMAND_TARGET is written only when a secondary location exists; otherwise it keeps its
        // prior value when the superclass runs.
        if ( (saLocs != null) && (saLocs.length > 0) ) {
            String locCode = getLocationCode(saLocs[0]);
            putProperty("COMMAND_TARGET", locCode);
        }       

        super.displayServiceEffect(userData);
      
        PETrace.petrace(userData, TRACE_MASKT, "<- PIBPAUpic.displayServiceEffect");	
    }   
    
    /**
     * getNextSetServicePositionBean
     * @param pb
     * @return
     * 
	 * No set service position panel is displayed for the UPIC.
     */
    @Override
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
        return null;
    }

    @Override
    public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
        // REDUNDANT picks the power-on removal panel and REDUNDANT_POWER_OFF the power-off one;
        // any other status returns null, so no removal panel is shown.
        if (pb == null && !iseClipz(userData)) {
            sFruRedundancyStatus = getRedundancyStatus();
            
            if (sFruRedundancyStatus.equals("REDUNDANT")) {
                return new PBBPARemoveUPICCableWithPowerOn10();
           }
            else if (sFruRedundancyStatus.equals("REDUNDANT_POWER_OFF")) {
                return new PBBPARemoveUPICCableWithPowerOff10();
            }
            else {
                return null;
            }
        }
        
        else if (pb == null && iseClipz(userData)) {
            sFruRedundancyStatus = getRedundancyStatus();
            
            if (sFruRedundancyStatus.equals("REDUNDANT")) {
                return new PBeclipzBPARemoveUPICCableWithPowerOn10();
           }
            else if (sFruRedundancyStatus.equals("REDUNDANT_POWER_OFF")) {
                return new PBeclipzBPARemoveUPICCableWithPowerOff10();
            }
            else {
                return null;
            }
        }        
        
        else if ((pb instanceof PBBPARemoveUPICCableWithPowerOn10) ||
                (pb instanceof PBBPARemoveUPICCableWithPowerOff10)) {
            return new PBDisconnectUPICCables10();
        }
        
        else if ((pb instanceof PBeclipzBPARemoveUPICCableWithPowerOn10) ||
                (pb instanceof PBeclipzBPARemoveUPICCableWithPowerOff10)) {
            return new PBeclipzDisconnectUPICCables10();
        }        
        
        return null;
    }
    
    @Override
    public CommonDataBean getNextInstallBean(CommonDataBean pb) {
        // Install is a single connect panel from the family chosen by iseClipz; any non-null
        // previous bean ends the sequence.
        if (pb == null && !iseClipz(userData)) {
            return new PBConnectUPICCables10();
        }
        
        else if (pb == null && iseClipz(userData)) {
            return new PBeclipzConnectUPICCables10();
        }        
        
        return null;
    }
    
    @Override
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
        // Only the first call can yield a panel: REDUNDANT_POWER_OFF asks for managed system
        // power-on, while any other status needs none.
        if (pb == null) {
            sFruRedundancyStatus = getRedundancyStatus();
            if (sFruRedundancyStatus.equals("REDUNDANT")) {
                return null;
            }
            else if (sFruRedundancyStatus.equals("REDUNDANT_POWER_OFF")) {
                return new PBManagedSystemPowerOn();
            }
        }
        return null;
    }
    
    // Strips the last '-' segment from a location code
    private String getLocationCode(String fruLoc) {
        String loc = null;
        // For U1-P1-C2 the last '-' is at index 5, giving U1-P1; a code with no '-' yields the
        // literal NOT-FOUND, which then becomes COMMAND_TARGET.
        int lastIndex = fruLoc.lastIndexOf('-');
        if (lastIndex == -1) {
            loc = "NOT-FOUND";
        }
        else {
            loc= fruLoc.substring(0, lastIndex);
        }
        return loc;
    }
}
