/*
 * Steps a user through exchanging an HV16 2U power supply, adding its own panels around the
 * superclass steps. The activate and deactivate steps call the superclass with SUPRESS_PANELS set
 * to true in the shared userData map, then set it back to false. Whether the CEC is powered off,
 * read from userData, chooses between the power-cord path and the back-door-only path. It also
 * chooses whether redundancy-check panels are shown.
 */
package com.ibm.sfp.p.service.cec.juno.classes;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceException;
import com.ibm.sfp.p.service.cec.juno.panel.PBHV162UPowerSupplyRedundancyCheck10;
import com.ibm.sfp.p.service.cec.sf2.fru.SF2PowerSupply;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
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
 * Power Supply class for the HV16 2U power supply.
 */
public class HV162UPowerSupply extends SF2PowerSupply implements DgxmlExchange{
	
	
private static final long serialVersionUID = 93234304192879683L;

	/**
	 * Shows the open-back-door panel before the superclass service-effect panels. A failure in
	 * that first step is traced to userData and rethrown as ServiceableElementException, so the
	 * superclass panels are then not shown.
	 */
	public void displayServiceEffect(Map userData) throws ServiceableElementException {
		
		try {
			PETrace.petrace(userData, "-->HV162UPowerSupply.displayServiceEffect");
			
			DefaultFru.displayPanelSequence(this, new PanelSequenceController() {
					// Called with null for the first panel and then with each panel just shown, so
					// this controller yields exactly one panel.
					public CommonDataBean getNextPanel(CommonDataBean pb) throws ServiceException {
						
						if (pb == null) {
							return new PBCommonOpenBackDoor();
						}
						return null;
					}
				}, userData);
			
		} catch (Exception e) {
			PETrace.petrace(userData, "HV162UPowerSupply - exception displaying displayServiceEffect panel sequence:" + e);
			PETrace.petrace(userData, e);
			throw new ServiceableElementException(e);
		}
		
		// has to go after special display
		super.displayServiceEffect(userData);
		
		PETrace.petrace(userData, "<--HV162UPowerSupply.displayServiceEffect");

	}
	
	
	/**
	 * Returns the next redundancy-check panel, one step per call: null gives the check panel, and
	 * the check panel gives the redundancy-select panel. The select panel, or any unknown bean
	 * (which is traced), ends the chain with null. With the CEC powered off, every call returns
	 * null. userData here is the inherited field.
	 */
	public CommonDataBean getNextPowerRedundancyCheckBean(CommonDataBean pb) {

		Trace.trace("XRVPOOFT", "<-> HV162UPowerSupply.getNextPowerRedundancyCheckBean");

		/*
		 * Redundancy checks are only needed while the CEC is powered on.
		 */
		boolean poweredOff = RVInterfaceUtils.isCecPoweredOff(userData);

		if (!poweredOff) {
			if (pb == null) {
				// Only the first other location is used; the check panel receives it under the key
				// location1.
				String[] asOtherLocs = findOtherCecFruLocations(1);
				HashMap<String,String> hmCheck = new HashMap<String,String>();
				hmCheck.put("location1", asOtherLocs[0]);
				PBHV162UPowerSupplyRedundancyCheck10 pbCheck = new PBHV162UPowerSupplyRedundancyCheck10();
				pbCheck.setDataMap(hmCheck);
				return pbCheck;
			} else if (pb instanceof PBHV162UPowerSupplyRedundancyCheck10) {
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
	 * Unless the superclass deactivate throws, the disconnect-power-cords panel follows it, but
	 * only when the CEC is powered off. A failure of that panel is rethrown as
	 * DeactivateException.
	 */
	public void elementLevelDeactivate(Map userData) throws DeactivateException {
		Trace.trace("XRVPOOFT", "-> HV162UPowerSupply.elementLevelDeactivate");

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
				CommonDataBean pb = new PBCommonDisconnectPowerCords(
						userData);
				pb.disablePreviousButton();
				displayPanel(pb, userData);
			} catch (Exception e) {
				throw new DeactivateException(e);
			}
		}

		Trace.trace("XRVPOOFT", "<- HV162UPowerSupply.elementLevelDeactivate");
	}

	
	/**
	 * When powered off, shows the connect-cords and close-back-door panels unless panels are
	 * suppressed, then waits under a busy dialog for the FSP to reconnect. When powered on, it
	 * shows only close-back-door, again unless suppressed. The superclass activate then runs with
	 * panels suppressed.
	 */
	public void elementLevelActivate(Map userData) throws ActivateException {
		Trace.trace("XRVPOOFT", "-> HV162UPowerSupply.elementLevelActivate");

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
				RVCommonUtilities commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);

				// When the caller has already set SUPRESS_PANELS, both panels are skipped but the
				// FSP reconnect wait still runs.
				if (!supressPanels(userData)) {
					// Tell the user to connect power cords.
					CommonDataBean pb = new PBCommonConnectPowerCords(userData);
					pb.disablePreviousButton();
					displayPanel(pb, userData);
				
					// Now, tell the user to close the back door.
					pb = new PBCommonCloseBackDoor();
					pb.disablePreviousButton();
					displayPanel(pb, userData);
				}
				
				// Bring up a busy dialog.
				showBusyDialog(strTitle, strText, userData);

				// Wait for host to reconnect 
				connected = commonUtilities.fspConnected();

				// Turn off the busy dialog
				destroyBusyDialog(userData);

			} catch (Exception e) {
				Trace.trace("XRVPOOFT",
						"<-! HV162UPowerSupply.elementLevelActivate exception caught: " + e);
				throw new ActivateException(e);
			}
			
			// The connection result is checked only after the busy dialog has been closed; false
			// ends activation before the superclass activate runs.
			if (connected != true) {
				throw new ActivateException("could not reconnect to the FSP");
			}
		} else {
			if (!supressPanels(userData)) {
				// Power is not turned off, so tell the user to close the back door.
				try {
					CommonDataBean pb = new PBCommonCloseBackDoor();
					pb.disablePreviousButton();
					displayPanel(pb, userData);
				} catch (Exception e) {
					Trace.trace("XRVPOOFT",
							"<-! HV162UPowerSupply.elementLevelActivate exception caught: " + e);
					throw new ActivateException(e);
				}
			}
		}

		/*
		 * Suppress displays during activate from the superclass.
		 */
		userData.put("SUPRESS_PANELS", true);
		// SUPRESS_PANELS is forced to true for this call and to false afterwards, whatever value
		// the caller had set.
		super.elementLevelActivate(userData);
		userData.put("SUPRESS_PANELS", false);
		
		Trace.trace("XRVPOOFT", "<- HV162UPowerSupply.elementLevelActivate");
	}

}
