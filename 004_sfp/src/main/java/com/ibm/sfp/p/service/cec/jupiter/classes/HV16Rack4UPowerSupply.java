/*
 * Steps a user through exchanging an HV16 Rack 4U power supply, adding panels before and after the
 * superclass steps. The deactivate and activate steps call the superclass while the shared
 * userData map has SUPRESS_PANELS set to true, then clear it. CEC power state, read from userData,
 * decides whether power-cord panels and the FSP reconnect wait are used. It also decides whether
 * redundancy-check panels are shown.
 */
package com.ibm.sfp.p.service.cec.jupiter.classes;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceException;
import com.ibm.sfp.p.service.cec.jupiter.panel.PBHV16Rack4UPowerSupplyRedundancyCheck10;
import com.ibm.sfp.p.service.cec.sf2.fru.SF2PowerSupply;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PBCommonCloseBackDoor;
import com.ibm.sfp.p.service.panel.PBCommonConnectPowerCords;
import com.ibm.sfp.p.service.panel.PBCommonDisconnectPowerCords;
import com.ibm.sfp.p.service.panel.PBCommonOpenBackDoor;
import com.ibm.sfp.p.service.panel.PanelSequenceController;
import com.ibm.sfp.p.service.power.panel.PBPowerFruRedundancySelect;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * HV16Rack4UPowerSupply is the fru class for the HV16 Rack 4U power supply.
 */
public class HV16Rack4UPowerSupply extends SF2PowerSupply implements DgxmlExchange,DgxmlRemove,DgxmlInstall {

	static final long serialVersionUID = 18;

	/**
	 * Shows the open-back-door panel first, then the superclass panels. An error in the first step
	 * is traced and wrapped in ServiceableElementException, and the superclass step is skipped.
	 */
	public void displayServiceEffect(Map userData)
		throws ServiceableElementException {

		/*
		 * Show the service effect panels before the superclass ones.
		 */
		try {
			DefaultFru.displayPanelSequence(this, new PanelSequenceController() {
				// Returns the open-back-door bean only for the first request (null); any later
				// request returns null, ending the sequence.
				public CommonDataBean getNextPanel(CommonDataBean pb)
					throws ServiceException {
						
					if (pb == null) {
						return new PBCommonOpenBackDoor();
					}
					return null;
				}
			}, userData);
		} catch (Exception e) {
			PETrace.petrace(userData,"HV16Rack4UPowerSupply - exception displaying displayServiceEffect panel sequence:" + e);
			PETrace.petrace(userData, e);
			throw new ServiceableElementException(e);
		}
		// has to go after special display
		super.displayServiceEffect(userData);

	}
	
	/**
	 * Advances the redundancy-check chain: null gives the check panel, which is followed by the
	 * redundancy-select panel. The select panel ends the chain with null; an unrecognised bean is
	 * traced and also ends it. A powered-off CEC skips the chain entirely.
	 */
	public CommonDataBean getNextPowerRedundancyCheckBean(CommonDataBean pb) {

		Trace.trace("XRVPOOFT", "<-> HV16Rack4UPowerSupply.getNextPowerRedundancyCheckBean");

		/*
		 * Redundancy checks are only needed while the CEC is powered on.
		 */
		boolean poweredOff = RVInterfaceUtils.isCecPoweredOff(userData);

		if (!poweredOff) {
			if (pb == null) {
				// Only the first returned location is passed on, as location1 in the check panel's
				// data map.
				String[] asOtherLocs = findOtherCecFruLocations(1);
				HashMap<String,String> hmCheck = new HashMap<String,String>();
				hmCheck.put("location1", asOtherLocs[0]);
				PBHV16Rack4UPowerSupplyRedundancyCheck10 pbCheck = new PBHV16Rack4UPowerSupplyRedundancyCheck10();
				pbCheck.setDataMap(hmCheck);
				return pbCheck;
			} else if (pb instanceof PBHV16Rack4UPowerSupplyRedundancyCheck10) {
				return new PBPowerFruRedundancySelect();
			} else if (pb instanceof PBPowerFruRedundancySelect) {
				return null;
			} else {
				Trace.trace("XRVPOOFF",
						"Unexpected type of panel bean passed in: "
								+ pb.getBeanName());
				return null;
			}
		} else {
			return null;
		}
	}
	
	
	/**
	 * Runs the superclass deactivate with panels suppressed. Only when the CEC is powered off does
	 * it then show the disconnect-power-cords panel, with Previous disabled. A panel failure
	 * becomes a DeactivateException.
	 */
	public void elementLevelDeactivate(Map userData)
		throws DeactivateException {
			
		Trace.trace("XRVPOOFT", "-> HV16Rack4UPowerSupply.elementLevelDeactivate");
			
		/*
		 * Suppress displays during deactivate from the superclass.
		 */
		userData.put("SUPRESS_PANELS", true);
		super.elementLevelDeactivate(userData);
		userData.put("SUPRESS_PANELS", false);

		boolean poweredOff = RVInterfaceUtils.isCecPoweredOff(userData);		
		if (poweredOff) {
			// Tell user to disconnect power cords
			try {
				CommonDataBean pb = new PBCommonDisconnectPowerCords(userData);
				pb.disablePreviousButton();
				displayPanel(pb, userData);
			} catch (Exception e) {
				throw new DeactivateException(e);
			}
		}
		
		Trace.trace("XRVPOOFT", "<- HV16Rack4UPowerSupply.elementLevelDeactivate");
	}

	
	/**
	 * When powered off, shows the connect-cords and close-back-door panels without checking
	 * SUPRESS_PANELS, then waits for the FSP under a busy dialog. When powered on, it shows no
	 * panel. The superclass activate runs last with panels suppressed.
	 */
	public void elementLevelActivate(Map userData)
		throws ActivateException {

		Trace.trace("XRVPOOFT", "-> HV16Rack4UPowerSupply.elementLevelActivate");

		/*
		 * Construct a wait for reconnect dialog
		 */
		boolean connected = false;
		String strTitle = "Wait For Connection";
		String strText = "Please wait for the FSP to connect to the management console...";

		/*
		 * Check for power off and perform appropriate action.
		 */
		boolean poweredOff = RVInterfaceUtils.isCecPoweredOff(userData);
		if (poweredOff) {
			try {
				// The utilities interface is obtained before any panel is shown; it is used later
				// to wait for the FSP connection.
				RVCommonUtilities commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);

				// Tell the user to connect power cords.
				CommonDataBean pb = new PBCommonConnectPowerCords(userData);
				pb.disablePreviousButton();
				displayPanel(pb, userData);
				
				// Now, tell the user to close the back door.
				pb = new PBCommonCloseBackDoor();
				pb.disablePreviousButton();
				displayPanel(pb, userData);
				
				// Bring up a busy dialog.
				showBusyDialog(strTitle, strText, userData);

				// Wait for host to reconnect 
				connected = commonUtilities.fspConnected();

				// Turn off the busy dialog
				destroyBusyDialog(userData);

			} catch (Exception e) {
				Trace.trace("XRVPOOFT",
						"<-! HV16Rack4UPowerSupply.elementLevelActivate exception caught: " + e);
				throw new ActivateException(e);
			}
			
			// Checked after the busy dialog is destroyed; a false result aborts before the
			// superclass activate.
			if (connected != true) {
				throw new ActivateException("could not reconnect to the FSP");
			}
		}
		
		/*
		 * Suppress displays during activate from the superclass.
		 */
		userData.put("SUPRESS_PANELS", true);
		// The flag is set to true for this call and to false afterwards, regardless of its earlier
		// value.
		super.elementLevelActivate(userData);
		userData.put("SUPRESS_PANELS", false);
		
		Trace.trace("XRVPOOFT", "<- HV16Rack4UPowerSupply.elementLevelActivate");
	}

}
