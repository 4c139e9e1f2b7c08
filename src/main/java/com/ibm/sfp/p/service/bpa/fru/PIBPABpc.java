package com.ibm.sfp.p.service.bpa.fru;

import com.ibm.sfp.p.service.bpa.panel.PBBPAInstallBPC10;
import com.ibm.sfp.p.service.bpa.panel.PBBPARemoveBPC20;
import com.ibm.sfp.p.service.bpa.panel.PBBPARemoveBPCWithPowerOff10;
import com.ibm.sfp.p.service.bpa.panel.PBBPARemoveBPCWithPowerOn10;
import com.ibm.sfp.p.service.bpa.panel.PBBPATurnBPROff10;
import com.ibm.sfp.p.service.bpa.panel.PBBPATurnBPROn10;
import com.ibm.sfp.p.service.bpa.panel.PBConnectUPICCables10;
import com.ibm.sfp.p.service.bpa.panel.PBDisconnectUPICCables10;
import com.ibm.sfp.p.service.bpa.panel.PBManagedSystemPowerOn;
import com.ibm.sfp.p.service.managedsystem.fru.BpaResidentFru;
import com.ibm.sfp.p.service.panel.CommonDataBean;

/**
 * Decides which BPC panels come next in each service phase. Each getNext method returns the first
 * bean when given null, the follow-on bean when given the bean it just showed, and null when the
 * phase is over.
 */
public class PIBPABpc extends PIDefaultBpaFru implements BpaResidentFru {

    
    static final long serialVersionUID = 6897748397875134033L;
    
    /**
     * Holds the status read most recently; it is refreshed at the start of set-service-position
     * and again after the Turn BPR On panel, so it is never reused stale.
     */
    private String sFruRedundancyStatus = null;
    
    /**
     * getNextSetServicePositionBean
     * @param pb
     * @return
     * 
     * get's the next Set Service Position bean based on the current Set Service Position bean given in the parameter.
     * If the parameter is null then this implements the first panel and return the panel based on the result of calling
     * the FRU's getRedundancyStatus method.  If the parameter is not null, then this must be checked to see what panel 
     * was last done and what the next panel that needs to be done is returned.  If the last panel was one of the
     * remove BPC Set Service Position panels, then return the PBBPATurnBPROff10 bean.  PIBPABpc also implements 
     * getNextResetServicePosition
     * @override
     * 
     */
	@Override
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
		if (pb == null) {
			sFruRedundancyStatus = getRedundancyStatus();
			
			// These comparisons run on the returned String, so a null redundancy status throws
			// NullPointerException.
			if (sFruRedundancyStatus.equals("REDUNDANT")) {
				return new PBBPARemoveBPCWithPowerOn10();
			}
			else if (sFruRedundancyStatus.equals("REDUNDANT_POWER_OFF")) {
				return new PBBPARemoveBPCWithPowerOff10();
			}
			else {
				// A status that is neither redundant value gives null, so no set-service-position
				// panel is shown at all.
				return null;
			}
		}

		else if ((pb instanceof PBBPARemoveBPCWithPowerOn10) ||
				(pb instanceof PBBPARemoveBPCWithPowerOff10)) {
			// Both power variants lead to the same Turn BPR Off panel, and after that panel the
			// sequence ends.
			return new PBBPATurnBPROff10();
		}
		
		return null;
	}
	
	/**
	 * getNextRemoveBean
	 * @param pb
	 * @return the next remove bean to display
	 * 
	 * returns the next remove bean based on the current remove bean.  If the parameter is null then it must be the
	 * first call to this method, which implies that the Disconnect UPIC cables bean must be returned.  If the parameter
	 * is the Disconnect UPIC cables bean then the Remove BPC bean is returned.
	 * @override
	 * 
	 */
	@Override
    public CommonDataBean getNextRemoveBean(CommonDataBean pb) {		
		// Remove order is disconnect UPIC cables and then remove the BPC; install uses the reverse
		// order below.
		if (pb == null) {
			return new PBDisconnectUPICCables10();
		}
		else if (pb instanceof PBDisconnectUPICCables10) {
			return new PBBPARemoveBPC20();
		}
		return null;
	}

	/**
	 * getNextInstallBean
	 * @param pb
	 * @return the next install bean to display
	 * 
	 * This method returns the next install bean given the current install bean.  If the parameter is null, then the
	 * Install BPC bean is returned.  If the parameter is the Install BPC bean then the Connect UPIC cable bean is 
	 * returned.
	 * @override
	 * 
	 */
	@Override
    public CommonDataBean getNextInstallBean(CommonDataBean pb) {
		if (pb == null) {
			return new PBBPAInstallBPC10();
		}
		else if (pb instanceof PBBPAInstallBPC10) {
			return new PBConnectUPICCables10();
		}
		return null;
	}
	
	/**
	 * getNextResetServicePositionBean
	 * @param pb
	 * @return the next reset service position bean to display
	 * 
	 * this method returns the next Reset Service Position bean.  If the parameter is null, this implies that this
	 * is the first time this method is called and we should return the TURN BPR ON Reset Service Position bean.
	 * If the parameter is not null, then we must be transitioning from TURN BPR ON Reset Service Position bean
	 * and we must based on the redundancy status, return either null or the PBManagedSystemPowerOn bean.
	 * @override
	 * 
	 */
	@Override
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
		if (pb == null) {
			return new PBBPATurnBPROn10();
		}
		else if (pb instanceof PBBPATurnBPROn10) { 
			// The status is read again at this point rather than reusing the one from
			// set-service-position. REDUNDANT needs no further panel, while REDUNDANT_POWER_OFF
			// asks for a managed system power on.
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
}
