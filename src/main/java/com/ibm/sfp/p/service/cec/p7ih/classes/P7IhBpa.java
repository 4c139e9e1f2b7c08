/*
 * Drives the service-procedure panels for a BPA power FRU. It decides whether a repair can run
 * concurrently, asks the user to confirm or delay, guides the rack doors open and shut, and
 * handles low power mode (LPM) around deactivate and activate. displayServiceEffect runs first:
 * for BPF and BPR FRUs it asks the BPC, through the P7IhBpcUtils that initBpc sets up, whether the
 * FRU itself is redundant; otherwise it relies on the superclass BPA redundancy, an LED check
 * panel and a confirmation panel, and records the results with setRedundancyStatus and
 * setFruRedundancyStatus. elementLevelDeactivate and elementLevelActivate then share the
 * lowPowerModeRequired and lowPowerModeStatus state to check that the CECs left LPM, re-activating
 * and delaying the procedure on failure. The door flags are shared by the door methods so each
 * open or close panel is shown once, and setFruType must run before displayServiceEffect, which
 * dereferences fruType.
 */
package com.ibm.sfp.p.service.cec.p7ih.classes;

import com.ibm.hwmca.fw.HException;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.bpa.panel.PBP7IhBPAConfirmContinueNonCMPath;
import com.ibm.sfp.p.service.bpa.panel.PBP7IhBPAConfirmContinueWithCMLPMPath;
import com.ibm.sfp.p.service.bpa.panel.PBP7IhBPAConfirmContinueWithCMPath;
import com.ibm.sfp.p.service.bpa.panel.PBP7IhBPAConfirmContinueWithCMPathAgain;
import com.ibm.sfp.p.service.bpa.panel.PBP7IhBPAConfirmContinueWithNonCMPathAgain;
import com.ibm.sfp.p.service.bpa.panel.PBP7IhBPADisplayLPMStatusFailure;
import com.ibm.sfp.p.service.bpa.panel.PBP7IhBPADisplayLPMStatusSuccess;
import com.ibm.sfp.p.service.bpa.panel.PBP7IhBPAElementLevelDeactivateError;
import com.ibm.sfp.p.service.bpa.panel.PBP7IhCloseFrontDoor;
import com.ibm.sfp.p.service.bpa.panel.PBP7IhCloseRearDoor;
import com.ibm.sfp.p.service.bpa.panel.PBP7IhOpenFrontDoor;
import com.ibm.sfp.p.service.bpa.panel.PBP7IhOpenRearDoor;
import com.ibm.sfp.p.service.bpa.panel.PBp7IhBPACheckLowerLeds10;
import com.ibm.sfp.p.service.bpa.panel.PBp7IhBPACheckUpperLeds10;
import com.ibm.sfp.p.service.eclipz.bpa.fru.ePIDefaultBpaFru;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.BpaNetworkFru;
import com.ibm.sfp.p.service.managedsystem.fru.BpaResidentFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommandException;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationCodeTranslationReturnData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.QueryFruRedundancyReturnData;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PanelSequenceController;
import com.ibm.sfp.p.service.panel.TextAnd3RadiobuttonGroupDataBean;
import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;
import com.ibm.sfp.p.service.panel.TextGraphicAndRadiobuttonGroupDataBean;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.utils.LocationCodeParseException;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.P7IhBpcUtils;
import com.ibm.sfp.p.service.utils.VetoUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.List;
import java.util.Map;

public class P7IhBpa extends ePIDefaultBpaFru implements BpaNetworkFru, BpaResidentFru, DgxmlExchange, DgxmlInstall, DgxmlRemove, VetoableChangeListener {
	static final long serialVersionUID = 2923948365533398126L;
	/**
	 * Set only after a full, exception-free pass through elementLevelActivate. Once it is true,
	 * later activate calls skip the superclass activate and the LPM check and only close the
	 * doors.
	 */
	private boolean alreadyActivated = false;
	/**
	 * Set true by displayServiceEffect when the superclass reports REDUNDANT_LPM_REQUIRED. Nothing
	 * in this class resets it except an explicit setLowPowerModeRequired(false), so it stays true
	 * across later calls on the same object.
	 */
	private boolean lowPowerModeRequired = false;
	private static String POWER_SAVE_SUCCESS = "success";
	private static String POWER_SAVE_FAIL = "failure";
	/**
	 * Starts as success. elementLevelDeactivate re-activates the BPA and delays the procedure
	 * when, after the superclass deactivate, this field no longer holds the POWER_SAVE_SUCCESS
	 * instance.
	 */
	private String lowPowerModeStatus = POWER_SAVE_SUCCESS;
	private String className = P7IhBpa.class.getName();
	/**
	 * Set through setFruType. displayServiceEffect calls equals on it against P7IhBpaBpf,
	 * P7IhBpaBpr, P7IhBpaBpc and P7IhBpaBpd, so a null value there throws NullPointerException.
	 */
	protected String fruType = null;
	/**
	 * Both this field and bpcUtils are filled by initBpc and read by isItRedundant, so initBpc
	 * must run first; queryFruRedundancy keeps that order.
	 */
	protected LocationCodeTranslationReturnData cageIdFruId;
	protected P7IhBpcUtils bpcUtils;
	protected List<String> cecMtmsList = null;
	/**
	 * These flags record which rack door panels have been shown, so open and close panels are not
	 * repeated. Each is set only after its panel sequence returns without an exception.
	 */
	protected boolean frontDoorOpen = false;
	protected boolean backDoorOpen = false;
	/**
	 * Holds FRONT or REAR, derived from the location code by setFrameLocation; it chooses the
	 * single door that is opened for a redundant FRU.
	 */
	protected String frameLocation = null;
	/**
	 * Recomputed by displayServiceEffect only for the BPF and BPR FRU types. For any other type it
	 * keeps its previous value (false on a new object), and that value still chooses the redundant
	 * branch.
	 */
	public boolean fruRedundancy = false;

	/**
	 * Decides the service effect in tiers. A redundant BPF/BPR FRU needs only one door and is
	 * marked REDUNDANT. Otherwise the superclass BPA status decides: for a REDUNDANT or
	 * LPM-required BPA with a BPF, BPR, BPC or BPD FRU, an LED panel is shown and then a
	 * concurrency confirmation; any other combination opens both doors and asks for non-concurrent
	 * service. Only ServiceableElementException is caught, traced and rethrown; runtime exceptions
	 * pass through without the trace.
	 */
	public void displayServiceEffect(Map userData) throws ServiceableElementException {
		PETrace.petrace(userData, "XRVPBPAT", "-> P7IhBpa.displayServiceEffect");

		try {

			PETrace.petrace(userData, "XRVPBPAT", "-- FruType is " + fruType);
			String sFruLocationCode = (String) getProperties().get("LOCATION");
			// A missing LOCATION property makes setFrameLocation throw NullPointerException,
			// because it calls contains on the value.
			setFrameLocation(sFruLocationCode);

			String bpaRedundancy = "UNKNOWN";
			/*
			 * --------------------------------------------------------- First: for power FRUs, check to see if this
			 * is part of a redundant power configuration by querying the BPC for redundancy on the given FRU.
			 * --------------------------------------------------------
			 */
			if (fruType.equals("P7IhBpaBpf") || fruType.equals("P7IhBpaBpr")) {
				// Any BPC failure inside queryFruRedundancy yields false, which sends control to
				// the non-redundant branch instead of aborting.
				fruRedundancy = queryFruRedundancy(userData);
			}
			/* if the FRU is redundant */
			if (fruRedundancy) {
				PETrace.petrace(userData,
						"P7IhBpa.displayServiceEffect: bpaRedundancy UNKNOWN and fruRedudancy==REDUNDANT and fruType is: "
								+ fruType.toString());
				PETrace.petrace(userData, "P7IhBpa.displayServiceEffect: concurrent set to True");

				// Only the door on the FRU's frame side is opened; for example, a location
				// containing E4 gives REAR and shows only the open-rear-door panel.
				if ("REAR".equalsIgnoreCase(getFrameLocation())) openRackRearDoor();
				else openRackFrontDoor();

				// No confirmation panel is shown on this path; both statuses are simply recorded
				// as REDUNDANT.
				setRedundancyStatus("REDUNDANT");
				setFruRedundancyStatus("REDUNDANT");

			}
			/*
			 * ------------------------------------------------------------- Second: If the Fru is non-redundant check
			 * the bpa redundancy status. If the BPA is redundant or redundant LPM Required and the FRU is a BPF, BPR,
			 * BPC or BPD, check the LEDs on the BPA to see if the CEC is powered off and confirm the concurrency mode;
			 * otherwise confirm non-concurrent mode.
			 * -------------------------------------------------------------
			 */
			else if (!fruRedundancy) {
				// Check with the super class to see what the BPA redundancy is.
				super.displayServiceEffect(userData);
				// The superclass call stores its result, which is read back here. From this point
				// only this value, not fruRedundancy, steers the branch.
				bpaRedundancy = super.getRedundancyStatus();

				// REDUNDANT_LPM_REQUIRED turns on the LPM flag. That flag picks the LPM
				// confirmation panel below and later makes elementLevelActivate check that the
				// CECs left low power mode.
				if ("REDUNDANT_LPM_REQUIRED".equals(bpaRedundancy)) setLowPowerModeRequired(true);

				// A true LPM flag left over from an earlier call also satisfies this test, even
				// when bpaRedundancy now holds another value.
				if (("REDUNDANT".equals(bpaRedundancy) || isLowPowerModeRequired()) && (fruType.equals("P7IhBpaBpf") || fruType.equals("P7IhBpaBpr"))) {

					PETrace.petrace(userData, "P7IhBpa.displayServiceEffect: bpaRedundancy = " + bpaRedundancy
							+ " and fruRedudancy=REDUNDANT_POWER_OFF and fruType is: " + fruType.toString());
					// The status is read again because the LED check may store a new one;
					// handleLEDBeansSecondRadioButton in this class stores REDUNDANT_POWER_OFF.
					checkP7IhLeds(sFruLocationCode, bpaRedundancy);
					bpaRedundancy = super.getRedundancyStatus();

					// Only the exact value NOT_REDUNDANT leads to the non-concurrent panel.
					// REDUNDANT_POWER_OFF, UNKNOWN and REDUNDANT all lead to the concurrency
					// question.
					if (!"NOT_REDUNDANT".equals(bpaRedundancy)) {

						/* check to confirm concurrency mode */
						if (isLowPowerModeRequired()) {
							// The LPM panel differs in that its third choice asks for a second
							// concurrent confirmation. Both paths then record REDUNDANT and
							// REDUNDANT_POWER_OFF whatever the user picked.
							queryConcurrencyLPMAction(userData);
							setRedundancyStatus("REDUNDANT");
							setFruRedundancyStatus("REDUNDANT_POWER_OFF");
						} else {
							queryConcurrencyAction(userData);
							setRedundancyStatus("REDUNDANT");
							setFruRedundancyStatus("REDUNDANT_POWER_OFF");
						}
					} else {
						/* check with customer to confirm non-concurrent mode */
						queryNonConcurrentPanel(userData);
						// The statuses are recorded even if the user chose to delay or the panel
						// failed, because the query methods only trace HException.
						setFruRedundancyStatus("REDUNDANT_POWER_OFF");
						setRedundancyStatus("REDUNDANT_POWER_OFF");
					}

				} else if (("REDUNDANT".equals(bpaRedundancy) || isLowPowerModeRequired()) && (fruType.equals("P7IhBpaBpc") || fruType.equals("P7IhBpaBpd"))) {

					// Runs the same sequence as the BPF/BPR branch above; only the fruType test
					// separates the two, so both need the same edit to keep their behaviour alike.
					PETrace.petrace(userData, "P7IhBpa.displayServiceEffect: bpaRedundancy = " + bpaRedundancy
							+ " and fruRedudancy=REDUNDANT and fruType is: " + fruType.toString());
					/* determine if CEC is powered off */
					checkP7IhLeds(sFruLocationCode, bpaRedundancy);
					bpaRedundancy = super.getRedundancyStatus();
					if (!"NOT_REDUNDANT".equals(bpaRedundancy)) {

						/* check to confirm concurrency mode */
						if (isLowPowerModeRequired()) {
							queryConcurrencyLPMAction(userData);
							setRedundancyStatus("REDUNDANT");
							setFruRedundancyStatus("REDUNDANT_POWER_OFF");
						} else {
							queryConcurrencyAction(userData);
							setRedundancyStatus("REDUNDANT");
							setFruRedundancyStatus("REDUNDANT_POWER_OFF");
						}

					} else {
						/* check with customer to confirm non-concurrent mode */
						queryNonConcurrentPanel(userData);
						setFruRedundancyStatus("REDUNDANT_POWER_OFF");
						setRedundancyStatus("REDUNDANT_POWER_OFF");
					}

				} else {

					PETrace.petrace(userData, "P7IhBpa.displayServiceEffect: bpaRedundancy = " + bpaRedundancy
							+ " and fruRedudancy=REDUNDANT and fruType is: " + fruType.toString());
					// Reached for any other FRU type, or when the BPA is neither REDUNDANT nor
					// LPM-required. Both doors are opened before the non-concurrent confirmation.
					openRackFrontAndRearDoor();
					/* check with customer to confirm non-concurrent mode */
					queryNonConcurrentPanel(userData);
					setRedundancyStatus("REDUNDANT_POWER_OFF");
					setFruRedundancyStatus("REDUNDANT_POWER_OFF");
				}
			}

		} catch (ServiceableElementException e) {
			// Traced with the parameter map and rethrown unchanged, so the closing trace below is
			// skipped.
			PETrace.petrace(userData, "P7IhBpa.displayServiceEffect: EXCEPTION: " + e.toString());
			throw e;
		}

		PETrace.petrace(userData, "XRVPBPAT", "<- P7IhBpa.displayServiceEffect");
		return;
	}

	/**
	 * Runs the superclass deactivate, then checks lowPowerModeStatus. On failure it re-activates
	 * the BPA so the CECs return to normal power, and delays the procedure. Traces and setDelay
	 * use the userData field, while the hardware, panel and activate calls use the parameter.
	 */
	public void elementLevelDeactivate(Map userData) throws DeactivateException {
		PETrace.petrace(this.userData, "XRVPBPAF", "-> P7IhBpa.elementLevelDeactivate ");

		try {
			// Binds this FRU object to the hardware interface before the superclass deactivate
			// runs.
			getHardwareInterface(userData).setServiceableElement(this);
			super.elementLevelDeactivate(userData);

			// Verify that the CECs that were connected to the BPA were successfully placed in
			// the LPM state (power saving mode)
			PETrace.petrace(this.userData, "XRVPBPAF", "P7IhBpa.elementLevelDeactivate: lowPowerModeStatus is " + lowPowerModeStatus);

			// Compares by reference with the POWER_SAVE_SUCCESS constant; the recovery below runs
			// whenever the field holds another instance, such as POWER_SAVE_FAIL.
			if (lowPowerModeStatus != POWER_SAVE_SUCCESS) {
				PETrace.petrace(this.userData, "XRVPBPAF", "P7IhBpa.elementLevelDeactivate: Low Power Mode to the CECs failed.");
				try {
					PETrace.petrace(this.userData, "XRVPBPAF", "P7IhBpa.elementLevelDeactivate: Activate the BPA to get any CECs that are in LPM back to regular power state.");
					// If alreadyActivated is still false, this performs the real activate, closes
					// the doors and sets alreadyActivated, so any later elementLevelActivate call
					// on this object becomes a no-op.
					elementLevelActivate(userData);
					PETrace.petrace(this.userData, "XRVPBPAF", "P7IhBpa.elementLevelDeactivate: Activated the BPA.  Delay Service Procedure.");
					DefaultFru.setDelay(this, this.userData);
				} catch (ActivateException e1) {
					PETrace.petrace(this.userData, "XRVPBPAF", "P7IhBpa.elementLevelDeactivate: ActivateException exception caught:" + e1);
					// This DeactivateException is raised inside the outer try, so the catch just
					// below handles it. The error panel is shown, a delay is set, and the method
					// returns normally instead of throwing.
					throw new DeactivateException(e1);
				} catch (HException e1) {
					PETrace.petrace(this.userData, "XRVPBPAF", "P7IhBpa.elementLevelActivate: Exception while setting the delay");
					// A failure to set the delay is only printed; deactivate still completes
					// normally.
					e1.printStackTrace();
				}

			}

		} catch (DeactivateException e) {
			// Also reached when the superclass deactivate throws. The exception is not rethrown,
			// so callers see a normal return after the error panel and the delay.
			PETrace.petrace(this.userData, "XRVPBPAF", "P7IhBpa.elementLevelDeactivate: DeactivateException");

			try {
				PETrace.petrace(this.userData, "XRVPBPAF", "P7IhBpa.elementLevelDeactivate: delay the service repair");
				TextOnlyDataBean pb = new PBP7IhBPAElementLevelDeactivateError();
				pb.disablePreviousButton();
				displayPanel(pb, userData);
				DefaultFru.setDelay(this, this.userData);

			} catch (HException e1) {
				PETrace.petrace(this.userData, "XRVPBPAF", "P7IhBpa.elementLevelDeactivate: Exception while setting the delay");
				e1.printStackTrace();
			}
		} catch (Exception e) {
			// Any other exception, including a runtime one, is traced and wrapped in a
			// DeactivateException that does propagate.
			PETrace.petrace(userData, "XRVPBPAT", "<-! P7IhBpa.elementLevelDeactivate exception caught: " + e);
			PETrace.petrace(userData, "XRVPBPAT", e);
			throw new DeactivateException(e);
		}

		PETrace.petrace(this.userData, "XRVPBPAF", "<- P7IhBpa.elementLevelDeactivate ");
		return;
	}

	/**
	 * Activates the BPA once per object with its panels suppressed. If LPM was required, it then
	 * polls the BPA redundancy until it reads REDUNDANT_LPM_REQUIRED and shows a success or
	 * failure panel. The finally block closes the doors on every exit, including exceptions and
	 * the already-activated no-op.
	 */
	public void elementLevelActivate(Map userData) throws ActivateException {
		PETrace.petrace(userData, "XRVPBPAT", "-> P7IhBpa.elementLevelActivate");

		try {
			if (!alreadyActivated) {
				try {
					/*
					 * Suppress the auto panels, so that we can check to see if the CECs report non-LPM after the
					 * Activate Power.
					 */
					boolean outOfLPM = false;

					// Panels are suppressed only around the superclass call, so its automatic
					// panels do not appear before the LPM check; the flag is cleared when that
					// call returns normally.
					userData.put("SUPRESS_PANELS", true);
					super.elementLevelActivate(userData);
					userData.put("SUPRESS_PANELS", false);

					if (isLowPowerModeRequired()) {
						/* Wait until the BPA redundancy reports out non LPM mode */
						PETrace.petrace(userData, "XRVPBPAT", "isLowPowerModeRequired returned true.");
						PETrace.petrace(userData, "XRVPBPAT", "Check that CECs are not in LPM.  Redundancy should be 0x03");

						// query for redundancy
						String bpaRedundancy = queryBpaRedundancy(userData);

						// check up to 3 times, 5 minutes apart
						for (int i = 0; i < 3; i++) {
							// Trace: a first query of UNKNOWN, a wait, then REDUNDANT_LPM_REQUIRED
							// gives outOfLPM true after one wait. Three non-matching reads give
							// false after two waits. Each query also stores the status through
							// setRedundancyStatus.
							if ("REDUNDANT_LPM_REQUIRED".equals(bpaRedundancy)) {
								PETrace.petrace(userData, "XRVPBPAT", "bpaRedundancy is 0x03, as expected.");
								outOfLPM = true;
								break;
							} else {
								PETrace.petrace(userData, "XRVPBPAT", "bpaRedundancy returned unexpected result: " + bpaRedundancy);

								// The third failed read leaves the loop without waiting again, so
								// there are at most three queries.
								if (i == 2) break;

								PETrace.petrace(userData, "XRVPBPAT", "wait 5 min");
								// This resolves to the private wait(int) below, not
								// Object.wait(long), because an int argument is an exact match.
								// 300 seconds becomes 300 * 1000 = 300000 ms, so the two waits block
								// this thread for up to 10 minutes.
								wait(300);

								PETrace.petrace(userData, "XRVPBPAT", "recheck bpaRedundancy ");
								bpaRedundancy = queryBpaRedundancy(userData);
							}
						}

						/* Display Success or failure Panel */
						displayOutOfLPMPanel(userData, outOfLPM);
					}

				} catch (ActivateException e) {
					PETrace.petrace(userData, "P7IhBpa - elementLevelActivate exception caught: " + e);
					throw e;
				}
				// Not reached when an exception is thrown, so a failed activate can run again on a
				// later call.
				alreadyActivated = true;
			} else {
				PETrace.petrace(userData, "-> P7IhBpa - elementLevelActivate");
				PETrace.petrace(userData, "NOOP because already performed in resetServicePosition");
				PETrace.petrace(userData, "<- P7IhBpa - elementLevelActivate");
			}
		} finally {
			closeRackFrontAndRearDoor();
		}

		PETrace.petrace(userData, "XRVPBPAT", "<- P7IhBpa.elementLevelActivate");
		return;
	}

	/*
	 * Query BPA redundancy
	 */
	private String queryBpaRedundancy(Map userData) {

		// Asks the hardware interface for the service effect of this FRU's location and records it
		// as the redundancy status. Any exception, including one from obtaining the interface,
		// yields UNKNOWN and is not rethrown.
		PETrace.petrace(userData, "-> P7IhBpa.queryBpaRedundancy");

		String bpaRedundancy = "REDUNDANT_POWER_OFF";
		String sFruLocationCode = (String) getProperties().get("LOCATION");

		try {
			if (hardwareInterface != null) {
				// Clears a held interface unless it is the DefaultFru dummy, so
				// getHardwareInterface is called without a previously held real interface.
				if (!(hardwareInterface instanceof DefaultFru.DummyServiceableElementMaintenance)) { hardwareInterface = null; }
			}

			PETrace.petrace(userData, "Testing redundancy status for power FRU location: " + getProperty("LOCATION"));

			bpaRedundancy = getHardwareInterface(userData).getServiceEffect(sFruLocationCode);

			PETrace.petrace(userData, "BPA Redundancy status: " + bpaRedundancy);

		} catch (Exception e) {
			bpaRedundancy = "UNKNOWN";
			PETrace.petrace(userData, "**BPA HARDWARE INTERFACE COULD NOT BE ESTABLISHED**");
		}

		// This also runs after a failure, so UNKNOWN is then stored as the redundancy status.
		setRedundancyStatus(bpaRedundancy);
		PETrace.petrace(userData, "<- P7IhBpa.queryBpaRedundancy returns: " + bpaRedundancy);
		return bpaRedundancy;

	}

	/*
	 * Queries the BPC for the redundancy of the given power related FRU. Any failure is treated as non-redundant.
	 */
	private boolean queryFruRedundancy(Map userData) throws ServiceableElementException {

		PETrace.petrace(userData, "-> P7IhBpa.queryFruRedundancy");
		/* check if the FRU is redundant */

		boolean fruRedundancy = false;

		PETrace.petrace(userData, "P7IhBpa.queryFruRedundancy: Check redundancy status for power FRU location: " + getProperty("LOCATION"));

		try {
			// initBpc must run before isItRedundant, which reads the cageIdFruId and bpcUtils that
			// initBpc sets. A parse or BPC error in either step is caught below and counted as
			// non-redundant.
			initBpc(userData);
			if (isItRedundant()) {
				PETrace.petrace(userData, "XRVPBPAT", fruType + " redundant/concurrent: true");
				fruRedundancy = true;
			} else {
				PETrace.petrace(userData, "XRVPBPAT", fruType + " non-redundant/concurrent: false");
				fruRedundancy = false;
			}
		} catch (Exception e) {
			PETrace.petrace(userData, "XRVPBPAT", e);
			fruRedundancy = false;
			PETrace.petrace(userData, "XRVPBPAT", "FruRedundancy check failed, setting to false and continuing");
			PETrace.petrace(userData, "XRVPBPAT", "FruRedundancy = " + fruRedundancy);
		}

		PETrace.petrace(userData, "<-- P7IhBpa.queryFruRedundancy returned " + fruRedundancy);
		return fruRedundancy;

	}

	/**
	 * Shows the three-choice concurrency panel. The first choice delays the procedure, the second
	 * asks for a non-concurrent confirmation, and the third continues concurrently with no further
	 * panel. Panel errors are only traced, so the caller proceeds as if the user had continued.
	 */
	private void queryConcurrencyAction(Map userData) {

		try {

			String serviceActionType = (String) userData.get("rvType");
			// The constructor flag is true only when the rvType entry in userData equals the
			// MES_INSTALL_FRU action type; a missing rvType gives false.
			TextAnd3RadiobuttonGroupDataBean pb = new PBP7IhBPAConfirmContinueWithCMPath(ServiceActionType.MES_INSTALL_FRU.toString().equals(serviceActionType));
			pb.disablePreviousButton();
			displayPanel(pb, userData);

			// The directive result is not used; the choice is read from the radio button getters.
			// The three tests are independent ifs, not an else chain.
			pb.getUserSelectionDirective();

			if (((PBP7IhBPAConfirmContinueWithCMPath) pb).isFirstRadioButtonSelected()) {
				PETrace.petrace(userData, "P7IhBpa.queryConcurrencyAction: isFirstRadioButtonSelected==true: DELAY");
				DefaultFru.setDelay(this, this.userData);
			}
			if (((PBP7IhBPAConfirmContinueWithCMPath) pb).isSecondRadioButtonSelected()) {
				PETrace.petrace(userData, "P7IhBpa.queryConcurrencyAction: isSecondRadioButtonSelected==true: Continue non-concurrently");
				confirmNonConcurrent(userData);
			}
			if (((PBP7IhBPAConfirmContinueWithCMPath) pb).isThirdRadioButtonSelected()) {
				PETrace.petrace(userData, "P7IhBpa.queryConcurrencyAction: isThirdRadioButtonSelected==true: Continue concurrently");
			}

		} catch (HException e) {
			PETrace.petrace(userData, "P7IhBpa.queryConcurrencyAction: ERROR displaying panel bean PBP7IhBPAConfirmContinueWithCMPath");
		}

		return;

	}

	/**
	 * Works like queryConcurrencyAction but uses the LPM panel, and its third choice goes on to
	 * confirmConcurrent for a second confirmation.
	 */
	private void queryConcurrencyLPMAction(Map userData) {

		try {

			String serviceActionType = (String) userData.get("rvType");
			TextAnd3RadiobuttonGroupDataBean pb = new PBP7IhBPAConfirmContinueWithCMLPMPath(ServiceActionType.MES_INSTALL_FRU.toString().equals(serviceActionType));
			pb.disablePreviousButton();
			displayPanel(pb, userData);

			pb.getUserSelectionDirective();

			if (((PBP7IhBPAConfirmContinueWithCMLPMPath) pb).isFirstRadioButtonSelected()) {
				PETrace.petrace(userData, "P7IhBpa.queryConcurrencyAction: isFirstRadioButtonSelected==true: DELAY");
				DefaultFru.setDelay(this, this.userData);
			}
			if (((PBP7IhBPAConfirmContinueWithCMLPMPath) pb).isSecondRadioButtonSelected()) {
				PETrace.petrace(userData, "P7IhBpa.queryConcurrencyAction: isSecondRadioButtonSelected==true: Continue non-concurrently");
				confirmNonConcurrent(userData);
			}
			if (((PBP7IhBPAConfirmContinueWithCMLPMPath) pb).isThirdRadioButtonSelected()) {
				PETrace.petrace(userData, "P7IhBpa.queryConcurrencyAction: isThirdRadioButtonSelected==true: Continue concurrently");
				confirmConcurrent(userData);
			}

		} catch (HException e) {
			PETrace.petrace(userData, "P7IhBpa.queryConcurrencyAction: ERROR displaying panel bean PBP7IhBPAConfirmContinueWithCMPath");
		}

		return;

	}

	/**
	 * Two-choice panel for non-concurrent service: delay, or continue through
	 * confirmNonConcurrent. Neither choice throws; HException is only traced.
	 */
	private void queryNonConcurrentPanel(Map userData) {

		try {
			PETrace.petrace(userData, "P7IhBpa.queryNonConcurrentPanel: bpaRedundancy = " + getRedundancyStatus()
					+ " and fruRedudancy=" + getFruRedundancyStatus() + " and fruType is: " + fruType.toString());
			TextAndRadiobuttonGroupDataBean pb = new PBP7IhBPAConfirmContinueNonCMPath();
			pb.disablePreviousButton();
			displayPanel(pb, userData);

			pb.getUserSelectionDirective();

			if (((PBP7IhBPAConfirmContinueNonCMPath) pb).isFirstRadioButtonSelected()) {
				PETrace.petrace(userData, "P7IhBpa.queryNonConcurrentPanel: isFirstRadioButtonSelected==true: DELAY");
				DefaultFru.setDelay(this, this.userData);
			}
			if (((PBP7IhBPAConfirmContinueNonCMPath) pb).isSecondRadioButtonSelected()) {
				PETrace.petrace(userData, "P7IhBpa.queryNonConcurrentPanel: isSecondRadioButtonSelected==true: Continue non-concurrently");
				confirmNonConcurrent(userData);
			}

		} catch (HException e) {
			PETrace.petrace(userData, "P7IhBpa.queryNonConcurrentPanel: ERROR displaying panel bean PBP7IhBPAConfirmContinueNonCMPath");
		}

		return;

	}

	/**
	 * Second confirmation of concurrent service. The first choice delays; the second only traces
	 * and leaves the concurrency setting untouched.
	 */
	private void confirmConcurrent(Map userData) {
		PETrace.petrace(userData, "-> P7IhBpa.confirmConcurrent");

		try {
			TextAndRadiobuttonGroupDataBean pb = new PBP7IhBPAConfirmContinueWithCMPathAgain();
			pb.disablePreviousButton();
			displayPanel(pb, userData);

			pb.getUserSelectionDirective();

			if (((PBP7IhBPAConfirmContinueWithCMPathAgain) pb).isFirstRadioButtonSelected()) {
				PETrace.petrace(userData, "P7IhBpa.confirmConcurrent: isFirstRadioButtonSelected==true: DELAY");
				DefaultFru.setDelay(this, this.userData);
			}
			if (((PBP7IhBPAConfirmContinueWithCMPathAgain) pb).isSecondRadioButtonSelected()) {
				PETrace.petrace(userData, "P7IhBpa.confirmConcurrent: isSecondRadioButtonSelected==true: Continue concurrently");
			}

		} catch (HException e) {
			PETrace.petrace(userData, "P7IhBpa.confirmConcurrent: ERROR displaying panel bean PBP7IhBPAConfirmContinueWithCMPathAgain");
		}

		PETrace.petrace(userData, "<-- P7IhBpa.confirmConcurrent");
		return;
	}

	/**
	 * Second confirmation of non-concurrent service. Only its second choice calls
	 * setConcurrent(false), so a delay or a panel error leaves concurrency as it was.
	 */
	private void confirmNonConcurrent(Map userData) {
		PETrace.petrace(userData, "-> P7IhBpa.confirmNonConcurrent");

		try {
			PBP7IhBPAConfirmContinueWithNonCMPathAgain pb = new PBP7IhBPAConfirmContinueWithNonCMPathAgain();
			pb.disablePreviousButton();
			displayPanel(pb, userData);

			pb.getUserSelectionDirective();

			if (pb.isFirstRadioButtonSelected()) {
				PETrace.petrace(userData, "P7IhBpa.confirmNonConcurrent: isFirstRadioButtonSelected==true: DELAY");
				DefaultFru.setDelay(this, this.userData);
			}
			if (pb.isSecondRadioButtonSelected()) {
				PETrace.petrace(userData, "P7IhBpa.confirmNonConcurrent: isSecondRadioButtonSelected==true: Continue non-concurrently");
				setConcurrent(false);
			}

		} catch (HException e) {
			PETrace.petrace(userData, "P7IhBpa.confirmNonConcurrent: ERROR displaying panel bean PBP7IhBPAConfirmContinueWithNonCMPath");
		}

		PETrace.petrace(userData, "<-- P7IhBpa.confirmNonConcurrent");
		return;
	}

	/*
	 * Display out of LPM panel based on the passed in status.
	 */
	private void displayOutOfLPMPanel(Map userData, boolean outOfLPM) {

		// Shows the success panel when the polling in elementLevelActivate saw
		// REDUNDANT_LPM_REQUIRED, and the failure panel otherwise; it changes no status.
		PETrace.petrace(userData, "--> P7IhBpa.displayOutOfLPMPanel ");

		try {
			TextOnlyDataBean pb = null;

			if (outOfLPM) {
				pb = new PBP7IhBPADisplayLPMStatusSuccess();
			} else {
				pb = new PBP7IhBPADisplayLPMStatusFailure();
			}
			pb.disablePreviousButton();
			displayPanel(pb, userData);

		} catch (HException e) {
			PETrace.petrace(userData, "P7IhBpa.displayOutOfLPMPanel: ERROR displaying panel bean ");
		}

		PETrace.petrace(userData, "<-- P7IhBpa.displayOutOfLPMPanel ");
		return;
	}

	/**
	 * Based on Bpa's location setup bpcUtils to talk to the BPC. Also call P7IhBpcUtils to translate the BPARack
	 * location code of the Bpa into a CageId and FruId.
	 */
	protected void initBpc(Map userData) throws Exception {

		PETrace.petrace(userData, "XRVPBPAT", "-> P7IhBpa.initBpc");

		// Builds a string of the form TYPE-MODEL*SERIAL from three userData entries; with type T,
		// model M and serial S it is T-M*S. A missing entry is concatenated as the text null.
		Mtms bpaMtmsObj = Mtms.parse((String) userData.get("MANAGED_SYSTEM_TYPE") + "-" + (String) userData.get("MANAGED_SYSTEM_MODEL") + "*" + (String) userData.get("MANAGED_SYSTEM_SERIAL"));
		bpcUtils = new P7IhBpcUtils(bpaMtmsObj, userData);
		// Translates this FRU's LOCATION into the cage and FRU ids that isItRedundant passes to
		// the BPC; any exception here propagates to the caller.
		cageIdFruId = bpcUtils.getCageIdFruId((String) getProperties().get("LOCATION"));
		PETrace.petrace(userData, "XRVPBPAT", "<- P7IhBpa.initBpc");

		return;
	}

	/**
	 * determine whether FRU is concurrent / redundant / non-disruptive
	 */
	private boolean isItRedundant() throws BpcCommandException, LocationCodeParseException {

		// Needs initBpc to have set bpcUtils and cageIdFruId; if cageIdFruId is null, the
		// getCageId call throws NullPointerException.
		PETrace.petrace(userData, "XRVPBPAT", "isItRedundant: " + cageIdFruId);
		QueryFruRedundancyReturnData redundancy = bpcUtils.getFruRedundancy(cageIdFruId.getCageId(), cageIdFruId.getFruId());
		PETrace.petrace(userData, "XRVPBPAT", "P7IhBpa- bpcUtils.getFruRedundancy says the fru redundancy is: " + redundancy.getFruRedundancy());

		// Only REDUNDANT gives true; NOT_REDUNDANT and every other reported value count as
		// non-redundant.
		switch (redundancy.getFruRedundancy()) {
		case REDUNDANT:
			return true;
		case NOT_REDUNDANT:
			return false;
		default:
			return false;
		}
	}

	/**
	 * Must be called before displayServiceEffect. A value other than the four FRU type strings
	 * tested there takes the final non-concurrent branch when the FRU is not redundant.
	 */
	protected void setFruType(String fru) {
		PETrace.petrace(userData, "XRVPBPAT", "-- P7IhBpa.setFruType to " + fru);
		fruType = fru;
	}

	/* Intentionally empty */
	@Override
	protected void confirmContinueExchange(TextAndRadiobuttonGroupDataBean continueBean, GenericGui guiHandle)
			throws ServiceableElementException {}

	/* Overridden to skip the LED check here; see checkP7IhLeds */
	@Override
	protected void checkLeds(String sFruLocationCode, String strServcieEffectResult) throws ServiceableElementException {

		// Does nothing but trace, so a checkLeds call on this object shows no LED panel and
		// changes no status; displayServiceEffect calls checkP7IhLeds instead.
		PETrace.petrace(userData, "XRVPBPAT", "-> P7IhBpa.checkLeds");

		PETrace.petrace(userData, "XRVPBPAT", "<- P7IhBpa.checkLeds returning strServcieEffectResult " + strServcieEffectResult);
	}

	/* this version shows the upper or lower LED check panel for the BPA side and does not check with the BPC for redundancy */
	protected void checkP7IhLeds(String sFruLocationCode, String strServcieEffectResult) throws ServiceableElementException {

		PETrace.petrace(userData, "XRVPBPAT", "-> P7IhBpa.checkP7IhLeds");

		// Keeps the part after the first dash: for ABC-D1 the start index is 4 and the short
		// location is D1. Without a dash, indexOf gives -1, the start index is 0 and the whole
		// code is kept.
		int locStartIndex = sFruLocationCode.indexOf('-') + 1;
		int locEndIndex = sFruLocationCode.length();
		String sShortLocation = sFruLocationCode.substring(locStartIndex, locEndIndex);

		GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
		TextGraphicAndRadiobuttonGroupDataBean ledBean;

		try {
			// Both doors are opened before the LED panel. Door panel errors are swallowed inside
			// the door methods, so exceptions caught here come from isBpaSideAP7Ih or the panel
			// constructors.
			openRackFrontAndRearDoor();

			if (isBpaSideAP7Ih(sShortLocation, userData)) ledBean = new PBp7IhBPACheckUpperLeds10();
			else ledBean = new PBp7IhBPACheckLowerLeds10();

		} catch (Exception e) {
			PETrace.petrace(userData, "XRVPBPAT", "<-! P7IhBpa.displayServiceEffect exception caught: " + e);
			PETrace.petrace(userData, "XRVPBPAT", e);
			// Wrapped so that the catch in displayServiceEffect traces it and rethrows it.
			throw new ServiceableElementException(e);
		}

		// Runs outside the try, so a ServiceableElementException from it propagates unwrapped.
		handleLEDBeans(ledBean, guiHandle, strServcieEffectResult);
		PETrace.petrace(userData, "XRVPBPAT", "<- P7IhBpa.checkP7IhLeds");

		return;
	}

	/* Overriding to set strServiceEffectResult as needed */
	@Override
	protected void handleLEDBeansSecondRadioButton(TextGraphicAndRadiobuttonGroupDataBean ledBean, GenericGui guiHandle, String strServiceEffectResult) throws ServiceableElementException {

		PETrace.petrace(userData, "XRVPBPAT", "-> P7IhBpa.handleLEDBeansSecondRadioButton");

		try {
			// The parameter is reassigned only locally. The effect reaches callers through the two
			// status setters, which both receive REDUNDANT_POWER_OFF.
			strServiceEffectResult = "REDUNDANT_POWER_OFF";
			setRedundancyStatus(strServiceEffectResult);
			setFruRedundancyStatus(strServiceEffectResult);

			PETrace.petrace(userData, "XRVPBPAT", "<- P7IhBpa.handleLEDBeansSecondRadioButton led check failed set to REDUNDANT_POWER_OFF");
			return;
		} catch (Exception e) {
			PETrace.petrace(userData, "XRVPBPAT", "!!! P7IhBpa.handleLEDBeansSecondRadioButton exception caught setting OVERALL_STATUS to REDUNDANT_POWER_OFF: " + e);
			PETrace.petrace(userData, "XRVPBPAT", e);
			throw new ServiceableElementException("exception caught setting OVERALL_STATUS to REDUNDANT_POWER_OFF: " + e);
		}

	}

	/**
	 * Shows the open-front-door panel once per open/close cycle. A panel error is traced and
	 * swallowed, which leaves frontDoorOpen false so the next call shows the panel again.
	 */
	protected void openRackFrontDoor() {

		PETrace.petrace(userData, "XRVPBPAT", "-> P7IhBpa.openRackFrontDoor");

		try {
			/* Open FRONT Doors as needed */
			if (!frontDoorOpen) {
				// The controller returns the door panel for the first request (a null previous
				// panel) and null afterwards, so the sequence is exactly one panel with Previous
				// disabled.
				DefaultFru.displayPanelSequence(this, new PanelSequenceController() {
					public CommonDataBean getNextPanel(CommonDataBean pb) {
						if (pb == null) {
							CommonDataBean firstPanel = new PBP7IhOpenFrontDoor();
							firstPanel.disablePreviousButton();
							return (firstPanel);
						}
						return (null);
					}
				}, userData);
				frontDoorOpen = true;
			}

		} catch (Exception e) {
			PETrace.petrace(userData, "XRVPBPAT", "<-! P7IhBpa.openRackFrontDoor exception caught: " + e);
			PETrace.petrace(userData, "XRVPBPAT", e);
		}

		PETrace.petrace(userData, "XRVPBPAT", "<- P7IhBpa.openRackFrontDoor");
		return;

	}

	/**
	 * Rear counterpart of openRackFrontDoor, with the same once-only flag and the same error
	 * handling.
	 */
	protected void openRackRearDoor() {

		PETrace.petrace(userData, "XRVPBPAT", "-> P7IhBpa.openRackRearDoor");

		try {
			/* Open REAR Door as needed */
			if (!backDoorOpen) {
				DefaultFru.displayPanelSequence(this, new PanelSequenceController() {
					public CommonDataBean getNextPanel(CommonDataBean pb) {
						if (pb == null) {
							CommonDataBean firstPanel = new PBP7IhOpenRearDoor();
							firstPanel.disablePreviousButton();
							return (firstPanel);
						}
						return (null);
					}
				}, userData);
				backDoorOpen = true;
			}

		} catch (Exception e) {
			PETrace.petrace(userData, "XRVPBPAT", "<-! P7IhBpa.openRackRearDoor exception caught: " + e);
			PETrace.petrace(userData, "XRVPBPAT", e);
		}

		PETrace.petrace(userData, "XRVPBPAT", "<- P7IhBpa.openRackRearDoor");
		return;

	}

	/**
	 * The front door panel always comes before the rear one; each is skipped if it was already
	 * shown.
	 */
	protected void openRackFrontAndRearDoor() {

		PETrace.petrace(userData, "XRVPBPAT", "-> P7IhBpa.openRackFrontAndRearDoor");

		openRackFrontDoor();
		openRackRearDoor();

		PETrace.petrace(userData, "XRVPBPAT", "<- P7IhBpa.openRackFrontAndRearDoor");
		return;

	}

	/**
	 * Closes only the doors flagged open, front before rear, and clears each flag after its panel.
	 * An error on the front panel also skips the rear one, because both share one try.
	 */
	protected void closeRackFrontAndRearDoor() {

		PETrace.petrace(userData, "XRVPBPAT", "-> P7IhBpa.closeRackFrontAndRearDoor");

		try {
			/* Close FRONT Doors */
			if (frontDoorOpen) {
				DefaultFru.displayPanelSequence(this, new PanelSequenceController() {
					public CommonDataBean getNextPanel(CommonDataBean pb) {
						if (pb == null) {
							CommonDataBean firstPanel = new PBP7IhCloseFrontDoor();
							firstPanel.disablePreviousButton();
							return (firstPanel);
						}
						return (null);
					}
				}, userData);
				frontDoorOpen = false;
			}

			/* Close REAR Doors */
			if (backDoorOpen) {
				DefaultFru.displayPanelSequence(this, new PanelSequenceController() {
					public CommonDataBean getNextPanel(CommonDataBean pb) {
						if (pb == null) {
							CommonDataBean firstPanel = new PBP7IhCloseRearDoor();
							firstPanel.disablePreviousButton();
							return (firstPanel);
						}
						return (null);
					}
				}, userData);
				backDoorOpen = false;
			}

		} catch (Exception e) {
			PETrace.petrace(userData, "XRVPBPAT", "<-! P7IhBpa.closeRackFrontAndRearDoor exception caught: " + e);
			PETrace.petrace(userData, "XRVPBPAT", e);
		}

		PETrace.petrace(userData, "XRVPBPAT", "<- P7IhBpa.closeRackFrontAndRearDoor");
		return;

	}

	/**
	 * Passes the veto decision to VetoUtilities.vetoHmcCommLossSrcs with this class name; any
	 * PropertyVetoException it throws reaches the caller.
	 */
	public synchronized void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
		VetoUtilities.vetoHmcCommLossSrcs(evt, userData, className);
		return;
	}

	public boolean isLowPowerModeRequired() {
		return lowPowerModeRequired;
	}

	public void setLowPowerModeRequired(boolean lowPowerModeRequired) {
		this.lowPowerModeRequired = lowPowerModeRequired;
	}

	/**
	 * The only setter for lowPowerModeStatus here. Any value other than the POWER_SAVE_SUCCESS
	 * instance makes elementLevelDeactivate re-activate and delay.
	 */
	public void setLowPowerModeStatus(String lowPowerModeStatus) {
		this.lowPowerModeStatus = lowPowerModeStatus;
	}

	public String getFrameLocation() {
		return frameLocation;
	}

	/**
	 * Any of E3, E4, E5 or E6 anywhere in the code gives REAR, otherwise FRONT; for example, a
	 * code ending in -E5 gives REAR and one ending in -E1 gives FRONT. A null code throws
	 * NullPointerException.
	 */
	public void setFrameLocation(String sFruLocationCode) {

		if (!sFruLocationCode.contains("E3") && !sFruLocationCode.contains("E4") && !sFruLocationCode.contains("E5") && !sFruLocationCode.contains("E6")) frameLocation = "FRONT";
		else frameLocation = "REAR";

	}

	/**
	 * Derives the side from LOCATION only while the stored side is UNKNOWN; a value set earlier
	 * through setSide is returned as it is.
	 */
	public synchronized String getSide() {
		PETrace.petrace(userData, "XRVPBPAT", "-> P7IhBpa.getSide");
		if (bpaFruImpl.getSide().equals("UNKNOWN")) {
			String location = (String) getProperties().get("LOCATION");
			int dash = location.indexOf('-');
			if (dash != -1) {
				// Tests whether the first 2 sits at index 1 of the suffix: A2 gives SIDE_A, while
				// A1 (no 2) and 22 (first 2 at index 0) give SIDE_B. A code without a dash leaves
				// the side UNKNOWN.
				String suffix = location.substring(dash + 1);
				/* determine a or b side */
				if (suffix.indexOf('2') == 1) bpaFruImpl.setSide("SIDE_A");
				else bpaFruImpl.setSide("SIDE_B");
			}
		}

		PETrace.petrace(userData, "XRVPBPAT", "<- P7IhBpa.getSide: " + bpaFruImpl.getSide());
		return bpaFruImpl.getSide();
	}

	/**
	 * Stores the side directly in bpaFruImpl; unless the value is UNKNOWN, getSide then returns it
	 * without deriving a side.
	 */
	public synchronized void setSide(String fruSide) {
		PETrace.petrace(userData, "XRVPBPAT", "-> P7IhBpa.setSide to " + fruSide);
		bpaFruImpl.setSide(fruSide);
		PETrace.petrace(userData, "XRVPBPAT", "<- P7IhBpa.setSide");
	}

	/**
	 * Sleeps waitTime seconds on the calling thread. An interrupt ends the sleep early and
	 * silently and skips the trace.
	 */
	private void wait(int waitTime) {
		try {
			// The int product overflows for waitTime above 2147483 seconds.
			int sleepTime = 1000 * waitTime;
			java.lang.Thread.sleep(sleepTime);
			PETrace.petrace(userData, "XRVPBPAF", "wait for " + sleepTime / 1000 + " seconds. ");
		} catch (InterruptedException e) {}
	}
}
