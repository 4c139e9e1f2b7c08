/*
 * Serves rack memory DIMMs as a serviceable element, supplying the PSXML exchange and install
 * documents and the panel flow that the MRRackNode service framework drives. For the first FRUs of
 * a group, displayServiceEffect picks the selected FRUs with FLAGS 1 in the listed P3 slots,
 * groups their locations by the text before the last hyphen, and passes the resulting markup to
 * the service-effect PSXML document. The userData counter FRU_GROUP_DSE_COUNT is read and
 * incremented by both displayServiceEffect and isFruUpgradeOperation, so their call order decides
 * which one-time steps run. The static fields are shared by every instance, while isUpgrade and
 * alreadyActivated are per instance.
 */
package com.ibm.sfp.p.service.cec.mr32.classes;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.panel.pseq.PsxmlEngine;
import com.ibm.sfp.p.panel.pseq.PsxmlEngineFactory;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cec.mr.classes.MRRackNode;
import com.ibm.sfp.p.service.eclipz.fru.PBRepairOrUpgrade;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.managedsystem.fru.Fru;
import com.ibm.sfp.p.service.managedsystem.hw.FspServiceActionType;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBMesUseWciiInstallProcedure;
import com.ibm.sfp.p.service.panel.PBMesUseWciiInstallProcedureComplete;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.tasklet.SyncTaskletGuiWrapperImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class MR32RackMemoryDIMM extends MRRackNode implements DgxmlExchange, DgxmlInstall, DgxmlRemove {
	private static final long serialVersionUID = 4413000000000000007L;
	private static final String TRACE_MASKT = "XRVMLDMT";
	private static final String TRACE_MASKF = "XRVMLDMF";

	/**
	 * Shared by all instances; rebuilt from scratch each time displayServiceEffect runs its group
	 * block.
	 */
	static List p3MemoryFruList;
	/**
	 * Static, so the map from the latest setCommonSubs call is seen by every instance.
	 */
	static Map commonPanelSubstitutions;
	/**
	 * Copied into the "location" panel substitution by setCommonSubs.
	 */
	static String currentLocation = "";

	// Exchange PSXML document to use
	static final String EXCHANGE_GROUP = "com.ibm.sfp.p.service.cec.mr32.psxml.MR32RackMemoryDIMMGroupExchange";

	// Install PSXML document to use
	static final String INSTALL_GROUP = "com.ibm.sfp.p.service.cec.mr32.psxml.MR32RackMemoryDIMMGroupInstall";

	// DisplayServiceEffect PSXML document to use
	static final String DSE_PSXML = "com.ibm.sfp.p.service.cec.mr32.psxml.MR32RackMemoryDIMMDisplayServiceEffect";
	/**
	 * isFruUpgradeOperation only ever sets this to true, never back to false.
	 */
	protected boolean isUpgrade = false;
	/**
	 * Guards elementLevelActivate so the superclass activation runs at most once per instance
	 * after a success.
	 */
	boolean alreadyActivated = false;

	/**
	 * Construct a MR32RackMemoryDIMM
	 */
	public MR32RackMemoryDIMM() throws ServiceableElementException {
		super();
	}

	/**
	 * Returns the Psxml Exchange document as a String
	 */
	public String getPsxmlExchangeDocument() {
		return EXCHANGE_GROUP;
	}

	/**
	 * Returns the Psxml Install document as a String
	 */
	public String getPsxmlInstallDocument() {
		return INSTALL_GROUP;
	}

	/**
	 * Gets the common properties and puts in another variable so they are
	 * passed down to the PSXML engine.
	 */
	@Override
	public CommonDataBean setCommonSubs(CommonDataBean dataBean) {
		// When the bean has no map yet, a new one is created and attached, so the puts below land
		// in the bean's own map.
		this.commonPanelSubstitutions = dataBean.getDataMap();
		if (commonPanelSubstitutions == null) {
			commonPanelSubstitutions = new HashMap();
			dataBean.setDataMap(commonPanelSubstitutions);
		}
		// Added before the superclass call so the superclass and the PSXML engine see these
		// entries.
		commonPanelSubstitutions.put("isEclipz", Boolean.TRUE);
		commonPanelSubstitutions.put("location", currentLocation);
		return super.setCommonSubs(dataBean);
	}

	/**
	 * displayServiceEffect displays the service effect information to the
	 * service representative
	 */
	@Override
	public void displayServiceEffect(Map userData) throws ServiceableElementException {
		PETrace.petrace(userData, TRACE_MASKT, " --> MR32RackMemoryDIMM.displayServiceEffect ");
		// The busy indicator is stopped so the panel can be shown, and it is restarted only after
		// the engine finishes without error.
		SyncTaskletGuiWrapperImpl guiInterfaceImpl = (SyncTaskletGuiWrapperImpl) userData.get("DISPLAY_HANDLE");
		guiInterfaceImpl.getAutoBusy().stop();
		int dseCount = 0;
		// A missing counter counts as 0.
		if (userData.get("FRU_GROUP_DSE_COUNT") != null) {
			dseCount = ((Integer) userData.get("FRU_GROUP_DSE_COUNT")).intValue();
		}
		// Counts 0 and 1 run the block; for example an absent counter reads 0, the panel is shown
		// and 1 is stored, while a stored 2 or more skips straight to the superclass call.
		if (dseCount <= 1) {
			// only display service effect once per group, for first fru
			PETrace.petrace(userData, TRACE_MASKT, " -- MR32RackMemoryDIMM.displayServiceEffect dseCount= " + dseCount);
			try {
				Fru f = null;
				p3MemoryFruList = new ArrayList();
				List fruList = (List) userData.get("SELECTED_FRUS");
				if (fruList != null && fruList.size() > 0) {
					for (Iterator it = fruList.iterator(); it.hasNext();) {
						f = (Fru) it.next();
						Integer flags = (Integer) f.getProperty("FLAGS");
						if (flags != null) {
							// Only FLAGS equal to 1 qualify; any other value or a missing one is
							// traced and skipped.
							if (flags.intValue() == 1) {
								// P3 Memory Cards are on sub-box P3-C1, P3-C2, P3-C3, P3-C4, P3-C7, P3-C8, P3-C9, P3-C10, P3-C11, P3-C12, P3-C13, P3-C14, P3-C18,  P3-C19, P3-C20, P3-C21

								String strFruLocationCode = (String) f.getProperty("LOCATION");
								PETrace.petrace(userData, TRACE_MASKF, "This fru list location is " + strFruLocationCode);

								// Matching is by suffix, so "U1-P3-C10" qualifies while "U1-P3-C5"
								// does not.
								if ((strFruLocationCode.endsWith("P3-C1")) || 
									(strFruLocationCode.endsWith("P3-C2")) ||
									(strFruLocationCode.endsWith("P3-C3")) ||
									(strFruLocationCode.endsWith("P3-C4")) ||
									(strFruLocationCode.endsWith("P3-C7")) ||
									(strFruLocationCode.endsWith("P3-C8")) ||
									(strFruLocationCode.endsWith("P3-C9")) ||
									(strFruLocationCode.endsWith("P3-C10")) ||
									(strFruLocationCode.endsWith("P3-C11")) ||
									(strFruLocationCode.endsWith("P3-C12")) ||
									(strFruLocationCode.endsWith("P3-C13")) ||
									(strFruLocationCode.endsWith("P3-C14")) ||
									(strFruLocationCode.endsWith("P3-C18")) ||
									(strFruLocationCode.endsWith("P3-C19")) ||
									(strFruLocationCode.endsWith("P3-C20")) ||
									(strFruLocationCode.endsWith("P3-C21"))
									) {
										PETrace.petrace(userData, TRACE_MASKF,  "add as P3 memory card");
										p3MemoryFruList.add(f);
									} else {
										// don't count
									}
							} else {
								PETrace.petrace(userData, TRACE_MASKF, " element not a PIFru.CLASS_FRU: " + flags);
							}
						} else {
							PETrace.petrace(userData, TRACE_MASKF, " flags was null");
						}
					}
					PETrace.petrace(userData, TRACE_MASKF, " p3MemoryCount is " + p3MemoryFruList.size());
				} else {
					PETrace.petrace(userData, TRACE_MASKF, " fruList null or size==0");
				}
			} catch (Exception e) {
				PETrace.petrace(userData, TRACE_MASKT, " --> MR32RackMemoryDIMM.displayServiceEffect exception caught: " + e);
				throw new ServiceableElementException(e);
			}

			String newText = "";
			List uniquePUs = new ArrayList();
			List allDIMMs = new ArrayList();
			// All later steps read this local copy rather than the static list.
			allDIMMs.addAll(p3MemoryFruList);
			int size = allDIMMs.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					Fru f = (Fru) allDIMMs.get(i);
					String strFruLocationCode = (String) f.getProperty("LOCATION");
					// Location before the last hyphen; for "U1-P3-C7" the last hyphen is at index
					// 5, giving "U1-P3".
					int index = strFruLocationCode.lastIndexOf("-");
					String newPU = strFruLocationCode.substring(0, index);
					// Keeps first-seen order and drops duplicates; the isEmpty branch has the same
					// effect as the not-contained branch.
					if (uniquePUs.isEmpty()) {
						uniquePUs.add(newPU);
					} else if (uniquePUs.contains(newPU)) {
						// do nothing
					} else {
						uniquePUs.add(newPU);
					}
				}

				// One paragraph per prefix holding a list of slot names; "U1-P3-C7" and "U1-P3-C8"
				// give "<p>U1-P3<sl><li>C7</li><li>C8</li></sl></p>".
				for (int j = 0; j < uniquePUs.size(); j++) {
					String thisPU = (String) uniquePUs.get(j);
					newText += "<p>";
					newText += thisPU;
					newText += "<sl>";
					for (int i = 0; i < allDIMMs.size(); i++) {
						Fru f = (Fru) allDIMMs.get(i);
						String strFruLocationCode = (String) f.getProperty("LOCATION");
						// Prefix match; for "U1-P3-C7" the text after the last hyphen is "C7".
						if (strFruLocationCode.startsWith(thisPU)) {
							int index = strFruLocationCode.lastIndexOf("-");
							String thisDIMM = strFruLocationCode.substring(index + 1);
							newText += "<li>" + thisDIMM + "</li>";
						}
					}
					newText += "</sl>";
					newText += "</p>";
				}
			}

			// When no FRU qualified, the document gets an empty "text" property.
			Properties docProperties = new Properties();
			docProperties.setProperty("text", newText);
			PETrace.petrace(userData, TRACE_MASKF, "MR32RackMemoryDIMM.displayServiceEffect(): PSXML engine starting");
			PsxmlEngine engine = (new PsxmlEngineFactory()).getEngine(DSE_PSXML, docProperties);
			try {
				engine.execute();
				guiInterfaceImpl.getAutoBusy().start();
				PETrace.petrace(userData, TRACE_MASKF, "MR32RackMemoryDIMM.displayServiceEffect(): PSXML engine completed");
			} catch (Exception e) {
				PETrace.petrace(userData, TRACE_MASKT, "MR32RackMemoryDIMM.displayServiceEffect exception caught during PSXML processing: " + e);
				throw new ServiceableElementException(e);
			}
			// Incremented only after the engine succeeds, since both exception paths throw before
			// this point.
			dseCount++;
			userData.put("FRU_GROUP_DSE_COUNT", new Integer(dseCount));
		}
		// The superclass service-effect step runs whether or not this group panel was shown.
		super.displayServiceEffect(userData);
		PETrace.petrace(userData, TRACE_MASKT, " <-- MR32RackMemoryDIMM.displayServiceEffect ");
	}

	/**
	 * getFspServiceActionType()
	 * 
	 * Returns HOT_UPGRADE for MES install operations; defers to the super
	 * class otherwise.
	 * 
	 * @param svcActionType String - ServiceActionType string indicating service
	 *                      action in progress
	 */
	@Override
	protected FspServiceActionType getFspServiceActionType(String svcActionType) {
		PETrace.petrace(getUserData(), TRACE_MASKT, "<>MR32RackMemoryDIMM.getFspServiceActionType(" + svcActionType + ")");
		// An MES install is reported as a hot upgrade; every other action type is resolved by the
		// superclass.
		if (svcActionType.equals(ServiceActionType.MES_INSTALL_FRU.toString())) {
			PETrace.petrace(getUserData(), TRACE_MASKT, "MR32RackMemoryDIMM.getFspServiceActionType returns FspServiceActionType.HOT_UPGRADE");
			return FspServiceActionType.HOT_UPGRADE;
		} else {
			PETrace.petrace(getUserData(), TRACE_MASKT, "MR32RackMemoryDIMM.getFspServiceActionType defers to superclass");
			return super.getFspServiceActionType(svcActionType);
		}
	}

	/**
	 * isFruUpgradeOperation- MES_INSTALL_FRU operations are upgrades. For
	 * repair and replace operations, asks the user whether this is a repair,
	 * an upgrade or a delay. Will return true if upgrade, false otherwise.
	 * 
	 * @param svcActionType String - ServiceActionType string indicating
	 *                      service action in progress
	 */
	@Override
	protected boolean isFruUpgradeOperation(String svcActionType) {
		PETrace.petrace(getUserData(), TRACE_MASKT, "-> MR32RackMemoryDIMM.isFruUpgradeOperation");
		// MES installs are upgrades without asking the user.
		if (svcActionType.equals(ServiceActionType.MES_INSTALL_FRU.toString())) {
			isUpgrade = true;
		} else if ((svcActionType.equals(ServiceActionType.REPAIR_PROBLEM.toString())) || (svcActionType.equals(ServiceActionType.REPLACE_FRU.toString()))) {
			int dseCount = 0;
			if (userData.get("FRU_GROUP_DSE_COUNT") != null) {
				dseCount = ((Integer) userData.get("FRU_GROUP_DSE_COUNT")).intValue();
			}
			PETrace.petrace(getUserData(), TRACE_MASKT, "DSE Count=" + dseCount);
			// Only do below code once group-wide.
			if (dseCount <= 2) { 
				try {
					GenericGui guiHandle = (GenericGui) getUserData().get("DISPLAY_HANDLE");
					PBRepairOrUpgrade bean = new PBRepairOrUpgrade();
					// replace shows the repair-or-upgrade panel and returns the bean carrying the
					// user's radio selection.
					bean = (PBRepairOrUpgrade) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);
					// Second button means upgrade and third means delay; the first button leaves
					// isUpgrade unchanged.
					if (bean.isSecondRadioButtonSelected()) {
						PETrace.petrace(getUserData(), TRACE_MASKT, "User has selected DIMM Upgrade");
						isUpgrade = true;
					} else if (bean.isThirdRadioButtonSelected())  {
						PETrace.petrace(getUserData(), TRACE_MASKT, "User has selected DELAY!!!");
						try {
							setDelay(this, getUserData());
						} catch (Exception toss) {
							PETrace.petrace(getUserData(), TRACE_MASKT, "exception caught setting delay?? " + toss);
							PETrace.petrace(getUserData(), TRACE_MASKT, toss);
						}
					}
				} catch (Exception displayException) {
					PETrace.petrace(getUserData(), TRACE_MASKT, "exception caught displaying repair vs upgrade panel? " + displayException);
					PETrace.petrace(getUserData(), TRACE_MASKT, displayException);
				}
				dseCount++;
				userData.put("FRU_GROUP_DSE_COUNT", new Integer(dseCount));
			} else {
				// Beyond the panel threshold, the service action type held by the superclass
				// decides, and only HOT_UPGRADE sets isUpgrade.
				FspServiceActionType servicetype = super.returnServiceActionType();
				PETrace.petrace(getUserData(), TRACE_MASKT, "-- isFruUpgradeOperation servicetype= " + servicetype);
				if (servicetype!=null && servicetype.equals(FspServiceActionType.HOT_UPGRADE)) {
					isUpgrade = true;
				} 
			}
		}
		// Records HOT_UPGRADE in the superclass, which is the same type the else branch reads back
		// through returnServiceActionType.
		if (isUpgrade) super.setServiceActionType(FspServiceActionType.HOT_UPGRADE);
		PETrace.petrace(getUserData(), TRACE_MASKT, "<- MR32RackMemoryDIMM.isFruUpgradeOperation returns " + isUpgrade);
		return isUpgrade;
	}

	/**
	 * Deactivate at the element level
	 * 
	 * Suppress deactivate panels when deactivating low-level serviceable
	 * elements.
	 */
	@Override
	public void elementLevelDeactivate(Map userData) throws DeactivateException {
		Trace.trace(TRACE_MASKT, "-> MR32RackMemoryDIMM.elementLevelDeactivate");
		// Panels are suppressed only for the duration of the superclass call.
		userData.put("SUPRESS_PANELS", new Boolean(true));

		super.elementLevelDeactivate(userData);

		// This reset is skipped if the superclass call throws, so the flag then stays true.
		userData.put("SUPRESS_PANELS", new Boolean(false));
	}

	/**
	 * Activate at the element level
	 * 
	 * Suppress activate panels when activating low-level serviceable elements;
	 * activation is only performed once.
	 */
	@Override
	public void elementLevelActivate(Map userData) throws ActivateException {
		// After one success, later calls only trace, because the flag below is set only when no
		// exception escapes.
		if (!alreadyActivated) {
			try {
				userData.put("SUPRESS_PANELS", new Boolean(true));

				super.elementLevelActivate(userData);

				userData.put("SUPRESS_PANELS", new Boolean(false));
				
			} catch (ActivateException e) {
				// The exception is rethrown, so alreadyActivated stays false and a later call
				// tries again; SUPRESS_PANELS is left true.
				PETrace.petrace(userData, "!!! MR32RackMemoryDIMM.elementLevelActivate exception caught: " + e);
				throw e;
			}
			alreadyActivated = true;
		} else {
			// already activated, nothing more to do
			PETrace.petrace(userData, "-> MR32RackMemoryDIMM - elementLevelActivate");
			PETrace.petrace(userData, "NOOP because already performed in resetServicePosition");
			PETrace.petrace(userData, "<- MR32RackMemoryDIMM - elementLevelActivate");
		}
	}

	/**
	 * Return panel bean to present panels prior to hardware replacement.
	 * 
	 * Shows the install procedure panel once.
	 */
	@Override
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean commonDataBean) {
		PETrace.petrace(userData, TRACE_MASKT, "-> MR32RackMemoryDIMM.getNextSetServicePositionBean");
		// A null bean marks the first request, so the install procedure panel appears once and any
		// later call ends the sequence with null.
		if (commonDataBean == null) {
			return new PBMesUseWciiInstallProcedure();
		}
		return null;
	}

	/**
	 * Return panel bean for the remove step; no panels are shown.
	 */
	@Override
	public CommonDataBean getNextRemoveBean(CommonDataBean prevBean) {
		// Returning null means the remove step shows no panels.
		return null;
	}

	/**
	 * Return panel bean for the install step; no panels are shown.
	 */
	@Override
	public CommonDataBean getNextInstallBean(CommonDataBean prevBean) {
		// Returning null means the install step shows no panels.
		return null;
	}

	/**
	 * Return panel bean to present panels after hardware installed, to return
	 * system to service.
	 * 
	 * Shows the install procedure complete panel; if the user does not
	 * confirm, the service action is delayed.
	 */
	@Override
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean commonDataBean) {
		PETrace.petrace(getUserData(), TRACE_MASKT, "-> MR32RackMemoryDIMM.getNextResetServicePositionBean");
		// A null bean starts the sequence with the completion panel.
		if (commonDataBean == null) {
			return new PBMesUseWciiInstallProcedureComplete();
		} else if (commonDataBean instanceof PBMesUseWciiInstallProcedureComplete) {
			// First radio button means the user confirmed, and the flow continues without a delay.
			if (((PBMesUseWciiInstallProcedureComplete) commonDataBean).isFirstRadioButtonSelected()) {
				PETrace.petrace(getUserData(), TRACE_MASKT, " User has selected YES, continue.");
			} else {
				try {
					PETrace.petrace(getUserData(), TRACE_MASKT, " User has selected NO, proceed to delay.");
					// Any other choice delays the service action, and a failure to set the delay
					// is traced and not rethrown.
					setDelay(this, getUserData());
				} catch (Exception toss) {
					PETrace.petrace(getUserData(), TRACE_MASKT, " Exception caught while setting delay.");
					PETrace.petrace(getUserData(), TRACE_MASKT, toss);
				}
			}
		}
		// Every call after the first returns null, so the completion panel is shown only once.
		return null;
	}
}
