package com.ibm.sfp.p.service.cec.juno.classes;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PBCommonCloseBackDoor;
import com.ibm.sfp.p.service.power.panel.PBPowerFruRedundancySelect;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Juno power supply cable FRU class. This class extends the Juno power
 * supply class.
 * 
 * <br>
 * 
 * @see com.ibm.sfp.p.service.cec.juno.classes.HV162UPowerSupply
 * 
 */
public class HV162UPowerSupplyCable extends HV162UPowerSupply implements DgxmlExchange
{

	/**
	 * This uses the same serialVersionUID value as HV162UPowerSupply.
	 */
	private static final long serialVersionUID = 93234304192879683L;

	public HV162UPowerSupplyCable()
	{	
	}

	/**
	 * Displays the power supply's service effect panels.
	 * 
	 * @param userData
	 *            Object for the user 'backpack.'
	 * 
	 */
	public void displayServiceEffect(final Map userData) throws
			ServiceableElementException
	{
		PETrace.petrace(userData, "-->HV162UPowerSupplyCable.displayServiceEffect"); //$NON-NLS-1$

		// This calls the power supply version, so the open back door panel and then the standard
		// panels are still shown.
		super.displayServiceEffect(userData);
		PETrace.petrace(userData, "<--HV162UPowerSupplyCable.displayServiceEffect"); //$NON-NLS-1$
	}

	/**
	 * 
	 * Here is where you get to modify the power fru redundancy check flow.
	 * 
	 */
	public CommonDataBean getNextPowerRedundancyCheckBean(CommonDataBean pb)
	{
		PETrace.petrace(userData, "XRVPOOFT", "<-> HV162UPowerSupply.getNextPowerRedundancyCheckBean");

		boolean poweredOff = RVInterfaceUtils.isCecPoweredOff(userData);

		if (!poweredOff) {
			if (pb==null) {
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
				PETrace.petrace(userData, "XRVPOOFF", "Unexpected type of panel bean passed in: " + pb.getBeanName());
				return null;
			}
		} else {
			// Power is off, no redundancy check panels
			return null;
		}
	}

	/**
	 * Nothing to deactivate for the cable; only traces.
	 */
	public void elementLevelDeactivate(Map userData)
			throws DeactivateException
	{
		PETrace.petrace(userData, "XRVPOOFT", "-> HV162UPowerSupplyCord.elementLevelDeactivate");

		PETrace.petrace(userData, "XRVPOOFT", "<- HV162UPowerSupplyCord.elementLevelDeactivate");
	}


	/**
	 * The door panel and the FSP wait always run, whatever the power state. The parent activate
	 * then runs with SUPRESS_PANELS set, so it skips its own panels but waits for the FSP a second
	 * time when the CEC is off.
	 */
	public void elementLevelActivate(Map userData) 
	throws ActivateException
	{
		PETrace.petrace(userData, "XRVPOOFT", "-> HV162UPowerSupplyCord.elementLevelActivate");
		boolean connected = false;
		String strTitle = "Wait For Connection"; //$NON-NLS-1$;
		String strText = "Please wait for the FSP to connect to the HMC...";//$NON-NLS-1$

		try {
			RVCommonUtilities commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);

			// Put up another panel to re-shut the door
			CommonDataBean pb = new PBCommonCloseBackDoor();
			pb.disablePreviousButton();
			displayPanel(pb, userData);

			// Put up a busy dialog, while we wait for the fsp to re-connect
			showBusyDialog(strTitle, strText, userData);
			connected = commonUtilities.fspConnected();				
			destroyBusyDialog(userData); // Destroy the busy dialog
		} catch (Exception e) {
			PETrace.petrace(userData, "XRVPOOFT", "<-! HV162UPowerSupplyCord.elementLevelActivate exception caught: " + e);
			throw new ActivateException(e);
		}

		// If the FSP does not reconnect, the parent and base activate are skipped.
		if (!connected) {
			throw new ActivateException("could not reconnect to the FSP");
		}

		userData.put("SUPRESS_PANELS", true); 

		super.elementLevelActivate(userData);

		userData.put("SUPRESS_PANELS", false);

		PETrace.petrace(userData, "XRVPOOFT", "<- HV162UPowerSupplyCord.elementLevelActivate");
	}
}
