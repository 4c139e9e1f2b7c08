/*
 * Drives the service panels for replacing a rack cache battery pack. For each phase (set service
 * position, remove, install, reset service position) it returns the panel that follows the one
 * just shown: a null argument asks for the first panel, and a null result ends the phase.
 * displayServiceEffect must run first, because it records whether the CEC is powered off and every
 * phase branches on that flag. The set-service-position phase records the operating system picked
 * on the OS select panel, and the remove phase records whether the cache LED is blinking. The
 * install phase reads both, so those phases must come before it on the same instance.
 */
package com.ibm.sfp.p.service.cec.hv8.fru;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.cec.fru.PINonConcurrentFru;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8ConnectPowerCords;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8DisconnectPowerCords;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackCacheBatteryPackAIXEnableCache;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackCacheBatteryPackLinuxEnableCache;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackCacheBatteryPacki5OSEnableCache;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackInstallCacheBatteryPack10;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackInstallCover10;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackOperatingPosition10;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackOperatingPosition20;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRemoveAIXCacheBatteryPack25;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRemoveCacheBatteryPack20;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRemoveCacheBatteryPack40;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRemoveCacheBatteryPackLEDCheck;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRemoveCacheBatteryPackPowerOffStop;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRemoveCacheBatteryPackStop;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRemoveCacheBatteryPackStopWithPowerOff;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRemoveCacheBatteryPackWithPowerOff10;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRemoveCacheBatteryPackWithPowerOn10;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRemoveCover10;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRemoveLinuxCacheBatteryPack25;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRemovei5OSCacheBatteryPack25;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackServicePosition10;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackServicePosition20;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RemoveCacheBatteryPackOSSelect;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultCecFru;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PBCommonCloseBackDoor;
import com.ibm.sfp.p.service.panel.PBCommonOpenBackDoor;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.Map;

public class HV8RackCacheBatteryPack extends DefaultCecFru implements PINonConcurrentFru {

	static final long serialVersionUID = 54611112289583744L;
	
	/**
	 * Variable containing an indication of whether the cache LED is blinking
	 */
	private boolean isCacheLEDBlinking = false;
	
	/**
	 * Set by displayServiceEffect from the CEC power state, and used to choose between the
	 * powered-off and powered-on panel paths in every phase.
	 */
	private boolean isPoweredOff = false;

	/**
	 * Operating system chosen on the OS select panel in the powered-on service-position phase. At
	 * most one is true, and all stay false on the powered-off path, so install then offers no
	 * enable-cache panel.
	 */
	private boolean isI5OS = false;
	private boolean isLinux = false;
	private boolean isAIX = false;
	
	// Version 2 of the HV8 procedures.
	private boolean bVersion2 = true;
	/**
	 * Constructor.
	 */
	public HV8RackCacheBatteryPack() {
		super();
		setConcurrent(true);
	}

	public void displayServiceEffect(Map userData)
		throws ServiceableElementException {
		
		Trace.trace("XRVPOOFT","-> HV8RackCacheBatteryPack.displayServiceEffect");
		
		setConcurrent(true);
		// If the getNext methods run before this, the flag is still false and the powered-on path
		// is taken.
		isPoweredOff = RVInterfaceUtils.isCecPoweredOff (userData, false);
		
		Trace.trace("XRVPOOFT","<- HV8RackCacheBatteryPack.displayServiceEffect");
		
	}

	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
		// Show the power off Set Service Position panels if we are powered off
		if(isPoweredOff) {
			// bVersion2 starts true and is not reassigned in this class, so this path shows only
			// the stop panel. It is returned for a null argument, and any later call ends the
			// phase.
			if(bVersion2) {
				if(pb == null) {
					return new PBHV8RackRemoveCacheBatteryPackPowerOffStop();
				} else {
					return null;
				} 
			} else {
				// Powered-off chain when bVersion2 is false: open back door, disconnect power
				// cords, service position 10 and 20, remove cover, remove pack with power off,
				// then end.
				if(pb == null) {
					return new PBCommonOpenBackDoor();
				} else if(pb instanceof PBCommonOpenBackDoor) {
					return new PBHV8DisconnectPowerCords();
				} else if(pb instanceof PBHV8DisconnectPowerCords) {
					return new PBHV8RackServicePosition10();
				} else if(pb instanceof PBHV8RackServicePosition10) {
					return new PBHV8RackServicePosition20();
				} else if(pb instanceof PBHV8RackServicePosition20) {
					return new PBHV8RackRemoveCover10();
				} else if(pb instanceof PBHV8RackRemoveCover10) {
					return new PBHV8RackRemoveCacheBatteryPackWithPowerOff10();
				} else if (pb instanceof PBHV8RackRemoveCacheBatteryPackWithPowerOff10) {
					return null;
				}
			}
		}
		else {
			// Powered-on chain. For example, picking the second radio button gives remove pack 20,
			// OS select, AIX remove 25, open back door, service position 10 and 20, remove cover,
			// remove pack with power on, then null.
			if(pb == null) {
				return new PBHV8RackRemoveCacheBatteryPack20();
			} else if(pb instanceof PBHV8RackRemoveCacheBatteryPack20) {
				return new PBHV8RemoveCacheBatteryPackOSSelect();
			} else if(pb instanceof PBHV8RemoveCacheBatteryPackOSSelect) {
				// Each radio choice sets exactly one OS flag and clears the other two. If no
				// button is selected, control falls to the final return and the phase ends with no
				// OS recorded.
				if(((PBHV8RemoveCacheBatteryPackOSSelect)pb).isFirstRadioButtonSelected()) {
					isI5OS = true;
					isAIX = false;
					isLinux = false;
					return new PBHV8RackRemovei5OSCacheBatteryPack25();
				}
				else if(((PBHV8RemoveCacheBatteryPackOSSelect)pb).isSecondRadioButtonSelected()) {
					isI5OS = false;
					isAIX = true;
					isLinux = false;
					return new PBHV8RackRemoveAIXCacheBatteryPack25();
				}
				else if(((PBHV8RemoveCacheBatteryPackOSSelect)pb).isThirdRadioButtonSelected()) {
					isI5OS = false;
					isAIX = false;
					isLinux = true;
					return new PBHV8RackRemoveLinuxCacheBatteryPack25();
				}
			}
			// If any of the three RadioButton variations were selected, then the next panel is to Open the backdoor.
			else if(pb instanceof PBHV8RackRemovei5OSCacheBatteryPack25 ||
					pb instanceof PBHV8RackRemoveAIXCacheBatteryPack25 ||
					pb instanceof PBHV8RackRemoveLinuxCacheBatteryPack25) {
				return new PBCommonOpenBackDoor();
			}
			else if(pb instanceof PBCommonOpenBackDoor) {
				return new PBHV8RackServicePosition10();
			} else if(pb instanceof PBHV8RackServicePosition10) {
				return new PBHV8RackServicePosition20();
			} else if(pb instanceof PBHV8RackServicePosition20) {
				return new PBHV8RackRemoveCover10();
			} else if(pb instanceof PBHV8RackRemoveCover10) {
				return new PBHV8RackRemoveCacheBatteryPackWithPowerOn10();
			} else if(pb instanceof PBHV8RackRemoveCacheBatteryPackWithPowerOn10) {
				return null;
			}
		
		}
		return null;
	}

	//Next panel for remove and change FRU.
	public CommonDataBean getNextRemoveBean(CommonDataBean pb) {

		// With bVersion2 set and the power off, the remove phase shows nothing; otherwise it opens
		// with the LED check.
		if(pb == null) {
			if( bVersion2 && isPoweredOff ) return null;
			else
				return new PBHV8RackRemoveCacheBatteryPackLEDCheck();
		}
		else if (pb instanceof PBHV8RackRemoveCacheBatteryPackLEDCheck) {
			// The first choice means the LED is blinking. The flag set here later stops the
			// install phase from showing any panel, and the stop panel chosen depends on the power
			// state.
			if(((PBHV8RackRemoveCacheBatteryPackLEDCheck)pb).isFirstRadioButtonSelected()) {
				isCacheLEDBlinking = true; // is blinking
				if (isPoweredOff )
					return new PBHV8RackRemoveCacheBatteryPackStopWithPowerOff();
				else
					return new PBHV8RackRemoveCacheBatteryPackStop();
			}
			else if(((PBHV8RackRemoveCacheBatteryPackLEDCheck)pb).isSecondRadioButtonSelected()) {
				isCacheLEDBlinking = false; // is not blinking
				return new PBHV8RackRemoveCacheBatteryPack40();
			}
		}
		
		return null;
	}

	// Next panel for installation/change
	@Override
	public CommonDataBean getNextInstallBean(CommonDataBean pb) {
		if ( pb == null && bVersion2 && isPoweredOff)
			return null;
		// When the LED was reported blinking, a null argument fails this test and the next one, so
		// no install panel appears.
		if ( pb == null && !isCacheLEDBlinking )
			return new PBHV8RackInstallCacheBatteryPack10();
		else if ( pb instanceof PBHV8RackInstallCacheBatteryPack10 && !isCacheLEDBlinking && !isPoweredOff )
		{
			// The enable-cache panel follows only on the powered-on, not-blinking path, picked
			// from the OS flags. With no flag set, the phase ends after the install panel.
			if( isI5OS )
				return new PBHV8RackCacheBatteryPacki5OSEnableCache();
			else if( isLinux )
				return new PBHV8RackCacheBatteryPackLinuxEnableCache();
			else if( isAIX )
				return new PBHV8RackCacheBatteryPackAIXEnableCache();
		}
		return null;
		
	}

	// Next panel for reset service position
	@Override
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
		if (  pb == null && bVersion2 && isPoweredOff)
			return null;
		// The common chain is install cover, operating position 10, then operating position 20;
		// what follows depends on the power state.
		if ( pb == null )
			return new PBHV8RackInstallCover10();
		else if ( pb instanceof PBHV8RackInstallCover10 )
			return new PBHV8RackOperatingPosition10();
		else if ( pb instanceof PBHV8RackOperatingPosition10 )
			return new PBHV8RackOperatingPosition20();
		//If powered off.
		else if ( isPoweredOff ) {
			if ( pb instanceof PBHV8RackOperatingPosition20 )
				return new PBHV8ConnectPowerCords();
			else if (  pb instanceof PBHV8ConnectPowerCords )
				return new PBCommonCloseBackDoor();
		}
		else 
		{// not powered off, powered on.
			// Powered on: close back door follows only while the inherited isConcurrent_ flag is
			// set; otherwise the phase ends after operating position 20.
			if (isConcurrent_ && pb instanceof PBHV8RackOperatingPosition20)		
				return new PBCommonCloseBackDoor();
		}
		return null;
	}

}
