package com.ibm.sfp.p.service.cec.juno.classes;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceException;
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
 * Juno power supply FRU class. This class extends the SF2 package class
 * as a generic power supply element.
 * 
 * <br>
 * 
 * @see com.ibm.sfp.p.service.cec.sf2.fru.SF2PowerSupply
 * 
 */
public class HV162UPowerSupply extends SF2PowerSupply implements DgxmlExchange
{

	private static final long serialVersionUID = 93234304192879683L;

	public HV162UPowerSupply()
	{
	}

	/**
	 * Calls a panel sequence which asks the user to open the back door, then
	 * displays the standard service effect panels.
	 * 
	 * @param userData
	 *            Object for the user 'backpack.'
	 * 
	 */
	public void displayServiceEffect(final Map userData) throws
			ServiceableElementException
	{
		try
		{
			PETrace.petrace(userData, "-->HV162UPowerSupply.displayServiceEffect"); //$NON-NLS-1$

			// Have the user open the back door before displaying the standard panels.
			DefaultFru.displayPanelSequence(this,
					new PanelSequenceController()
					{
						// Shows one panel, the open back door prompt, and then ends the sequence
						// by returning null.
						public CommonDataBean getNextPanel(CommonDataBean pb)
								throws ServiceException
						{
							if (pb == null)
								return new PBCommonOpenBackDoor();
							else
								return null;
						}
					}, userData);
		}
		catch (Exception e)
		{
			PETrace.petrace(userData,
					"HV162UPowerSupply - exception displaying displayServiceEffect panel sequence:" + e); //$NON-NLS-1$
			PETrace.petrace(userData, e);
			// If the door panel fails, the exception is wrapped, so the standard service effect
			// panels below never run.
			throw new ServiceableElementException(e);
		}

		// Display the standard service effect panels.
		super.displayServiceEffect(userData);
		PETrace.petrace(userData, "<--HV162UPowerSupply.displayServiceEffect"); //$NON-NLS-1$
	}

	/**
	 * 
	 * Here is where you get to modify the power fru redundancy check flow.
	 * 
	 */
	public CommonDataBean getNextPowerRedundancyCheckBean(CommonDataBean pb)
	{
		Trace.trace("XRVPOOFT", "<-> HV162UPowerSupply.getNextPowerRedundancyCheckBean");
		
		// Power-on flow: the supply redundancy check, with one other location, is followed by the
		// redundancy select panel. When power is off, no panels are shown.
		boolean poweredOff = RVInterfaceUtils.isCecPoweredOff(userData);
		
		if (!poweredOff) {
			if (pb==null) {
                // Only the first location is used, so the returned array must have at least one
                // entry.
                String[] asOtherLocs = this.findOtherCecFruLocations(1);
                HashMap hmCheck = new HashMap();
                hmCheck.put("location1", asOtherLocs[0]);
				
                // Now the redundancy check
				com.ibm.sfp.p.service.cec.juno.panel.PBHV162UPowerSupplyRedundancyCheck10 pbCheck = new com.ibm.sfp.p.service.cec.juno.panel.PBHV162UPowerSupplyRedundancyCheck10();
				pbCheck.setDataMap(hmCheck);
				return pbCheck;
				
			} else if (pb instanceof com.ibm.sfp.p.service.cec.juno.panel.PBHV162UPowerSupplyRedundancyCheck10) {
				return new PBPowerFruRedundancySelect();
				
			} else if (pb instanceof PBPowerFruRedundancySelect) {
				// No more panels, all done
				return null;
			} else {
				Trace.trace("XRVPOOFF", "Unexpected type of panel bean passed in: " + pb.getBeanName());
				return null;
			}
		} else {
			// Power is off, no redundancy check panels
			return null;
		}
	}

	/**
	 * Runs the superclass deactivate with its panels suppressed, then,
	 * if the CEC is powered off, asks the user to disconnect the power cords.
	 */
	public void elementLevelDeactivate(Map userData)
		throws DeactivateException
	{
		Trace.trace("XRVPOOFT", "-> HV162UPowerSupply.elementLevelDeactivate");
		
		// The flag stops the superclass from showing its own panels during deactivate. It is
		// cleared again only after a normal return, so if the superclass throws, the flag stays
		// true in userData.
		userData.put("SUPRESS_PANELS", true); 
		
		super.elementLevelDeactivate(userData);
		
		userData.put("SUPRESS_PANELS", false);
		
		// The power state is checked after the superclass deactivate, and the disconnect cords
		// panel is shown only when the CEC is off.
		boolean poweredOff = RVInterfaceUtils.isCecPoweredOff(userData);

		if (poweredOff) {
			// If the CEC is powered off, have the user disconnect the cables from the old power supply
			try {
				CommonDataBean pb = new PBCommonDisconnectPowerCords(userData);
				// Previous is disabled because deactivation has already happened and cannot be
				// stepped back.
				pb.disablePreviousButton();
				displayPanel(pb, userData);
			} catch (Exception e) {
				throw new DeactivateException(e);
			}
		}
				
		Trace.trace("XRVPOOFT", "<- HV162UPowerSupply.elementLevelDeactivate");
	}
	
	
	/**
	 * The user-facing steps run before the superclass activate. When power is off, that means
	 * reconnect cords, close door, then wait for the FSP; when power is on, only close door. The
	 * superclass then runs with its panels suppressed.
	 */
	public void elementLevelActivate(Map userData)
				throws ActivateException
	{
		Trace.trace("XRVPOOFT", "-> HV162UPowerSupply.elementLevelActivate");
		boolean connected = false;
		String strTitle = "Wait For Connection"; //$NON-NLS-1$;
		String strText = "Please wait for the FSP to connect to the HMC...";//$NON-NLS-1$
		boolean poweredOff = RVInterfaceUtils.isCecPoweredOff(userData);
		
		if (poweredOff) {
			// If the CEC is powered off, have the user re-connect the cables to the new power supply, close
			// the door, then wait for the fsp to connect
			try {
				RVCommonUtilities commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
				
				// Put up another panel to reconnect the cords
				if (!supressPanels(userData)) {
					CommonDataBean pb = new PBCommonConnectPowerCords(userData);
					pb.disablePreviousButton();
					displayPanel(pb, userData);
					
					// Put up another panel to re-shut the door
					pb = new PBCommonCloseBackDoor();
					pb.disablePreviousButton();
					displayPanel(pb, userData);
				}
				
				// Put up a busy dialog, while we wait for the fsp to re-connect
				showBusyDialog(strTitle, strText, userData);
				// fspConnected is treated as a blocking wait, with the busy dialog covering it. If
				// it throws, the dialog is never destroyed.
				connected = commonUtilities.fspConnected();				
				destroyBusyDialog(userData); // Destroy the busy dialog
			} catch (Exception e) {
				Trace.trace("XRVPOOFT", "<-! HV162UPowerSupply.elementLevelActivate exception caught: " + e);
				throw new ActivateException(e);
			}
			
			// A failed reconnect aborts the activate before the superclass activate runs.
			if (!connected) {
				throw new ActivateException("could not reconnect to the FSP");
			}
		} else {
			// If the CEC is powered on, just have the user re-shut the door
			if (!supressPanels(userData)) {
				try {			
					CommonDataBean pb = new PBCommonCloseBackDoor();
					pb.disablePreviousButton();
					displayPanel(pb, userData);
				} catch (Exception e) {
					Trace.trace("XRVPOOFT", "<-! HV162UPowerSupply.elementLevelActivate exception caught: " + e);
					throw new ActivateException(e);
				}
			}
		}
		 
		// The flag is set so the superclass shows no panels, and it is reset only if the
		// superclass returns normally.
		userData.put("SUPRESS_PANELS", true); 
		
		super.elementLevelActivate(userData);
		
		userData.put("SUPRESS_PANELS", false);
		
		Trace.trace("XRVPOOFT", "<- HV162UPowerSupply.elementLevelActivate");
	}
}
