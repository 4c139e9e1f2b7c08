package com.ibm.sfp.p.service.eclipz.he.cec.fru;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.eclipz.fru.PBRepairOrUpgrade;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.hw.FspServiceActionType;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBMesUseWciiInstallProcedure;
import com.ibm.sfp.p.service.panel.PBMesUseWciiInstallProcedureComplete;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;

/**
 * eclipzHEMemoryDIMM:
 * Class that represents the memory DIMM's in the High-End system
 */
public class eclipzHEMemoryDIMM extends EClipzHENode
                                  implements DgxmlExchange, DgxmlInstall 
 {

    /**
     * Fixed serialization version; changing it makes previously serialized instances of this class
     * unreadable.
     */
    static final long serialVersionUID = -1L; 

	private static final String TRACE_MASKT = "XRVHEDIT";



	/**
	 * HEMemoryDIMM() Constructor
	 * @throws ServiceableElementException
	 */
	// =======================================================================
	public eclipzHEMemoryDIMM() throws ServiceableElementException {

		super();

	} // End of default constructor eclipzHEMemoryDIMM()

	/**
	 * getFspServiceActionType
	 * @return FspServiceActionType
	 * @param svcActionType
	 */
	// Differentiate between an "Upgrade DIMM" step and a "Repair DIMM" Step
	protected FspServiceActionType getFspServiceActionType(String svcActionType) {

		PETrace.petrace(getUserData(),
				TRACE_MASKT,
				"<>eclipzHEMemoryDIMM.getFspServiceActionType(" + svcActionType
				+ ")");


		// An MES install is always a hot upgrade; every other type, repair included, is resolved
		// by the superclass.
		if (svcActionType.equals(ServiceActionType.MES_INSTALL_FRU.toString())) {
			PETrace.petrace(getUserData(),
					TRACE_MASKT,
			"eclipzHEMemoryDIMM.getFspServiceActionType returns FspServiceActionType.HOT_UPGRADE");
			return FspServiceActionType.HOT_UPGRADE;
		}
		else {
			// do super classes processing
			PETrace.petrace(getUserData(),
					TRACE_MASKT,
					"eclipzHEMemoryDIMM.getFspServiceActionType defers to superclass");
			return super.getFspServiceActionType(svcActionType);
		}
	}

	/**
	 * isFruUpgradeOperation
	 * @return boolean
	 * @param svcActionType
	 */
	// Return true if an Upgrade/MES operation is to be performed
	protected boolean isFruUpgradeOperation(String svcActionType) {

		PETrace.petrace(getUserData(), TRACE_MASKT, "-> eclipzHEMemoryDIMM.isFruUpgradeOperation");

		boolean retVal = false;


		// svcActionType must not be null, since equals is called on it directly.
		if (svcActionType.equals(ServiceActionType.MES_INSTALL_FRU.toString())) {
			retVal = true;
		}
		else {
			if (svcActionType.equals(ServiceActionType.REPAIR_PROBLEM.toString()) ||
					svcActionType.equals(ServiceActionType.REPLACE_FRU.toString())) {
				int dseCount = 0;
				// FRU_GROUP_DSE_COUNT counts how many times the repair-or-upgrade panel has been
				// shown for this FRU group; a missing entry counts as zero.
				if (userData.get("FRU_GROUP_DSE_COUNT") != null) {
					dseCount = ((Integer) userData.get("FRU_GROUP_DSE_COUNT")).intValue();
				}

				PETrace.petrace(getUserData(), TRACE_MASKT, "DSE Count=" + dseCount);

				// Panel is shown only while the count is 0 or 1, so the question is asked at most
				// twice per group; from the third call onward the earlier choice is read back
				// instead.
				if (dseCount < 2) {
					try {
						GenericGui guiHandle = (GenericGui) getUserData().get("DISPLAY_HANDLE");
						PBRepairOrUpgrade bean = new PBRepairOrUpgrade();
						// replace shows the panel and returns the bean with the user's choice; the
						// second radio button means upgrade and the third means delay.
						bean =
							(PBRepairOrUpgrade) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
									bean.getTemplateName(),
									bean,
									userData);

						if (bean.isSecondRadioButtonSelected()) {
							PETrace.petrace(getUserData(), TRACE_MASKT, "User has selected DIMM Upgrade");
							retVal = true;
						}
						else {
							if (bean.isThirdRadioButtonSelected()) {
								PETrace.petrace(getUserData(), TRACE_MASKT, "User has selected DELAY!!!");
								try {
									// Choosing delay leaves retVal false and only records the
									// delay; a failure here is traced and swallowed so the action
									// goes on as a repair.
									setDelay(this, getUserData());
								}
								catch (Exception toss) {
									PETrace.petrace(getUserData(), TRACE_MASKT, "exception caught setting delay?? " + toss);
									PETrace.petrace(getUserData(), TRACE_MASKT, toss);
								}
							}
						}
					}
					catch (Exception displayException) {
						PETrace.petrace(getUserData(),
								TRACE_MASKT,
						"exception caught displaying repair vs upgrade panel? " + displayException);
						PETrace.petrace(getUserData(), TRACE_MASKT, displayException);
					}
					// Incremented even when the panel failed, so a failing panel is still only
					// attempted twice.
					dseCount++;
					userData.put("FRU_GROUP_DSE_COUNT", new Integer(dseCount));
				}
				else {
					// Look at the current service action type value.  If for some reason it
					// has been changed to a hot upgrade action, then don't override it
					// to a quiesce/resume operation
					FspServiceActionType servicetype = super.returnServiceActionType();
					PETrace.petrace(getUserData(), TRACE_MASKT, "-- isFruUpgradeOperation servicetype= " + servicetype);
					// A hot upgrade type set on an earlier pass keeps this an upgrade without
					// asking the user again.
					if (servicetype != null && servicetype.equals(FspServiceActionType.HOT_UPGRADE))
						retVal = true;
				}
			}
		}
		if (retVal == true) {
			// Set servicetypeoperation to hot_upgrade.  This
			// will make sure that the hw_upgrade command is sent always, so that
			// the Mainstore value can be reset, and communicate that this is an
			// upgrade operation.
			super.setServiceActionType(FspServiceActionType.HOT_UPGRADE);
		}
		PETrace.petrace(getUserData(),
				TRACE_MASKT,
				"<- eclipzHEMemoryDIMM.isFruUpgradeOperation returns " + retVal);
		return retVal;
	}

	/**
	 * Get Next Set Service Position Bean
	 * @return CommonDataBean
	 * @param pb
	 */
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {

		PETrace.petrace(userData,
			"-> eclipzHEMemoryDIMM.getNextSetServicePositionBean");

		// Same one-panel sequence: the install procedure panel on the first call, then null.
		if (pb == null) {
			return new PBMesUseWciiInstallProcedure(); 
		}
		else {
			return null;
		}
	}

	/**
	 * Get Next Remove Bean
	 * @return CommonDataBean
	 * @param pb
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean pb) {

		return null;
	}


	/**
	 * Get Next Install Bean
	 * @return CommonDataBean
	 * @param pb
	 */
	public CommonDataBean getNextInstallBean(CommonDataBean pb) {

		return null;
	}
	/**
	 * Get Next Reset Service Position Bean
	 * @return CommonDataBean
	 * @param pb
	 */
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {

		PETrace.petrace(getUserData(),
				TRACE_MASKT,
		"-> eclipzHEMemoryDIMM.getNextResetServicePositionBean");

		// Completion panel on the first call, then null to end the sequence.
		if (pb == null) {
			return new PBMesUseWciiInstallProcedureComplete(); 
		}
		else {
			return null;
		}
	}

}
