package com.ibm.sfp.p.service.bpa;

import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hsc.client.PICageInfoDataBean;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * Handler for concurrent maintenance for a managed system consisting of Power PC process type
 * server only.
 *
 */

public class PIHOnlyConcurrentMaintenance extends PIBpaConcurrentMaintenance {
	private static final String TRACE_MASKT = "XRVHOCMT";
	private static final String TRACE_MASKF = "XRVHOCMF";
	private static final String TRACE_MASKD = "XRVHOCMD";

	private ArrayList installedDCALocationAL = null;
	private ArrayList multiBookActivateDCASequenceAL = null;
	private boolean multiBookConfiguration = false;
	private String cecLocationCode_ = null;

	// define HMC Services frame client handle
	protected PIHSCFrameClient frameClient_ = null;

	// text for GUI progress information display (wait screen)
	private static final String BUSY_DCA_DEACTIVATE = "Deactivating System Power...";
	private static final String BUSY_DCA_ACTIVATE = "Activating System Power...";

	/**
	 * Create a maintenance object for powerDC serviceable element maintenance and connect to
	 * the frame. See the superclass for additional info.
	 *
	 * @param hostName
	 *            host name of cimClient instance
	 * @param frameName
	 *            fully qualified name of DCA CEC device
	 * @param isIntName
	 *            true if frameName is an INTERNAL name, false if EXTERNAL
	 * @param nameSpace
	 *            CIM name space for object creation
	 * @param serviceableElement
	 *            the logical element to be serviced
	 * @param userData
	 *            the user data key/userData
	 */
	public PIHOnlyConcurrentMaintenance(String hostName, String frameName, boolean isIntName,
			String nameSpace, ServiceableElement serviceableElement, Map userData)
			throws ServiceableElementMaintenanceException {
		super(hostName, frameName, isIntName, nameSpace, serviceableElement, userData);
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "-> PIHOnlyConcurrentMaintenance ctor, hostName[" + hostName
					+ "]," + "frameName[" + frameName + "],isIntName[" + isIntName + "],nameSpace["
					+ nameSpace + "]");
		}
		this.setUserData(userData);
		this.setServiceableElement(serviceableElement);

		// instantiate a PEP IBM.HSC frame client handle
		try {
			PETrace.petrace(this.userData, "creating BPA hardware interface to frame name: " + frameName);

			showBusy(new LocalizableText("Setting up connection to " + frameName));
			PIHSCClientObjectFactory fact = PIHSCClientObjectFactory.getInstance();
			frameClient_ = fact.createFrameClient(frameName, true);

		} catch (Exception e) {
			PETrace.petrace(this.userData, "exception caught creating BPA hardware interface: " + e);
			PETrace.petrace(this.userData, e);
			if (Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKF, "<-! PIHOnlyConcurrentMaintenance ctor, exception caught: "
						+ e);
				Trace.trace(TRACE_MASKF, e);
			}
			throw new ServiceableElementMaintenanceException(e);
		} finally {
			destroyBusy();
		}

		if (frameClient_ == null) {
			PETrace.petrace(this.userData, "unable to establish BPA connection - null handle returned");
			if (Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKT, "<-! PIHOnlyConcurrentMaintenance ctor,"
						+ " PIHSCFrameCIMClient.createInstance returned null");
			}
			throw new ServiceableElementMaintenanceException(
					"PIHSCFrameCIMClient.createInstance returned null");
		}
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "<- PIHOnlyConcurrentMaintenance ctor," + " cimClient handle"
					+ " created: " + frameClient_);
		}
	}

	/**
	 * Deactivate all of the installed CEC Device Cage Assemblies.
	 *
	 * @param powerDomainLocation
	 *            a location code whose CEC part selects the DCA devices to deactivate
	 * @exception ServiceableElementMaintenanceException
	 *                a general error has occurred attempting the DCA deactivate
	 * @see com.ibm.sfp.p.service.bpa.PIBpaConcurrentMaintenance#elementLevelDeactivate(String)
	 */
	@Override
	public void elementLevelDeactivate(String powerDomainLocation)
			throws ServiceableElementMaintenanceException {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "-> PIHOnlyConcurrentMaintenance.elementLevelDeactivate("
					+ powerDomainLocation + ")");
		}

		// for (some) testing purposes - change location to the one we need to report
		powerDomainLocation = overrideLocation(powerDomainLocation);
		PETrace
				.petrace(userData, "-- overrideLocation() returning: "
						+ powerDomainLocation);

		try {
			// extract the CEC location code and prepare the activation sequence list
			int dash = powerDomainLocation.indexOf('-');
			if (dash != -1) {
				cecLocationCode_ = powerDomainLocation.substring(0, dash);
			} else {
				cecLocationCode_ = powerDomainLocation;
			}
			if (Trace.LEVEL >= 2) {
				Trace.trace(TRACE_MASKF, "-- CEC location code is: " + cecLocationCode_);
			}

			// The list is rebuilt on every deactivate and never returns null, because
			// determineInstalledDCAs swallows its own exceptions; a failed cage query yields an
			// empty list, which deactivateLocations then rejects with its below-seven count check.
			installedDCALocationAL = determineInstalledDCAs();
			if (installedDCALocationAL != null) {
				int size = installedDCALocationAL.size();
				multiBookActivateDCASequenceAL = new ArrayList();
				// multiBookConfiguration is set only as a side effect of determineInstalledDCAs
				// finding book 1, so this test must come after that call; the flag is never reset
				// to false, so a later call on the same object keeps the multi-book path.
				if (multiBookConfiguration) {

					// 1. Add books 0 and 1 in interleaved order
					multiBookActivateDCASequenceAL.add(cecLocationCode_ + "-A1");
					multiBookActivateDCASequenceAL.add(cecLocationCode_ + "-A2");
					multiBookActivateDCASequenceAL.add(cecLocationCode_ + "-A3");
					multiBookActivateDCASequenceAL.add(cecLocationCode_ + "-A4");
					multiBookActivateDCASequenceAL.add(cecLocationCode_ + "-A5");
					multiBookActivateDCASequenceAL.add(cecLocationCode_ + "-A6");
					multiBookActivateDCASequenceAL.add(cecLocationCode_ + "-P1-E9");
					multiBookActivateDCASequenceAL.add(cecLocationCode_ + "-P1-E12");
					multiBookActivateDCASequenceAL.add(cecLocationCode_ + "-P1-E8");
					multiBookActivateDCASequenceAL.add(cecLocationCode_ + "-P1-E11");
					multiBookActivateDCASequenceAL.add(cecLocationCode_ + "-P1-E7");
					multiBookActivateDCASequenceAL.add(cecLocationCode_ + "-P1-E10");

					// 2. Add book 2 when more than 12 DCAs are installed
					if (size > 12) {
						multiBookActivateDCASequenceAL.add(cecLocationCode_ + "-P1-E6");
						multiBookActivateDCASequenceAL.add(cecLocationCode_ + "-P1-E5");
						multiBookActivateDCASequenceAL.add(cecLocationCode_ + "-P1-E4");
					}

					// 3. Add book 3 when more than 15 DCAs are installed
					if (size > 15) {
						multiBookActivateDCASequenceAL.add(cecLocationCode_ + "-P1-E3");
						multiBookActivateDCASequenceAL.add(cecLocationCode_ + "-P1-E2");
						multiBookActivateDCASequenceAL.add(cecLocationCode_ + "-P1-E1");
					}
				}
			}

			showBusy(new LocalizableText(BUSY_DCA_DEACTIVATE));
			// Deactivation uses discovery order; the ordered sequence built above is used only by
			// elementLevelActivate.
			deactivateLocations(installedDCALocationAL);
			destroyBusy();

		} catch (Exception e) {
			// destroyBusy is called on both paths instead of in a finally block; any new exit from
			// the try must close the busy display too.
			destroyBusy();
			if (Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKT, "<-! PIHOnlyConcurrentMaintenance.elementLevelDeactivate"
						+ " Exception caught: " + e);
				Trace.trace(TRACE_MASKT, e);
			}
			// A ServiceableElementMaintenanceException is rethrown as is so its message is not
			// wrapped a second time.
			if (e instanceof ServiceableElementMaintenanceException) {
				throw (ServiceableElementMaintenanceException) e;
			}
			throw new ServiceableElementMaintenanceException(e);
		}
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "<- PIHOnlyConcurrentMaintenance.elementLevelDeactivate()");
		}
	}

	/**
	 * Activate all of the CEC Device Cage Assemblies found by the previous deactivate.
	 *
	 * @param powerDomainLocation
	 *            a location code for the DCA devices to activate
	 * @exception ServiceableElementMaintenanceException
	 *                a general error has occurred attempting the DCA activate
	 * @see com.ibm.sfp.p.service.bpa.PIBpaConcurrentMaintenance#elementLevelActivate(String)
	 */
	@Override
	public void elementLevelActivate(String powerDomainLocation)
			throws ServiceableElementMaintenanceException {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "-> PIHOnlyConcurrentMaintenance.elementLevelActivate("
					+ powerDomainLocation + ")");
		}

		// for (some) testing purposes - change location to the one we need to report
		powerDomainLocation = overrideLocation(powerDomainLocation);
		PETrace
				.petrace(userData, "-- overrideLocation() returning: "
						+ powerDomainLocation);

		try {
			showBusy(new LocalizableText(BUSY_DCA_ACTIVATE));
			/*
			 * Determine what sequence to re-activate the CEC Device Cage Assemblies in:
			 */
			if (multiBookConfiguration) {
				activateLocations(multiBookActivateDCASequenceAL);
			} else {
				activateLocations(installedDCALocationAL);
			}
			destroyBusy();

		} catch (Exception e) {
			destroyBusy();
			if (Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKT, "<-! PIHOnlyConcurrentMaintenance.elementLevelActivate"
						+ " Exception caught: " + e);
				Trace.trace(TRACE_MASKT, e);
			}
			if (e instanceof ServiceableElementMaintenanceException) {
				throw (ServiceableElementMaintenanceException) e;
			}
			throw new ServiceableElementMaintenanceException(e);
		}
		PETrace.petrace(userData, "CEC re-activated successfully");

		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "<- PIHOnlyConcurrentMaintenance.elementLevelActivate()");
		}
	}

	/*
	 * Iterate across a list of locations and power off each device
	 */
	public void deactivateLocations(ArrayList listOfDCAs) throws Exception {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "-> PIHOnlyConcurrentMaintenance"
					+ ".deactivateLocations()");
		}

		boolean retry = true;
		String location = null;
		// Throws NullPointerException for a null list. Seven is the number of book 0 DCAs, so any
		// list holding at least book 0 passes this check.
		int DCACount = listOfDCAs.size();

		if (Trace.LEVEL >= 2) {
			Trace.trace(TRACE_MASKF, "-- detected " + DCACount + " DCA locations to deactivate");
		}
		if (DCACount < 7) {
			// Too few DCAs found; an Emergency Power Off service action is required instead
			if (Trace.LEVEL >= 2) {
				Trace
						.trace(TRACE_MASKF,
								"-- minimum number of DCA locations not met for deactivation,"
										+ " number detected: " + DCACount);
			}
			throw new ServiceableElementMaintenanceException("elementLevelDeactivate: DCA count"
					+ " invalid. An EPO will be required for successful device deactivation.");
		}

		int index = 0;
		// The do/while reads index 0 before checking the count, so an empty list can only be
		// passed here because of the minimum check above.
		do {
			retry = true;
			location = (String) listOfDCAs.get(index);
			try {
				Hashtable results = frameClient_.bpaFruLevelDeactivate(location);
				// index advances only when a return code is present. A null result table, or one
				// without ReturnCode, stops the sequence with an exception.
				if (results != null) {
					Integer returnCode = (Integer) results.get("ReturnCode");
					Integer errorData = (Integer) results.get("ErrorData");

					if (Trace.LEVEL >= 2) {
						Trace.trace(TRACE_MASKF,
								"PIHOnlyConcurrentMaintenance.elementLevelDeactivate" + " returnCode="
										+ returnCode + ", errorData=" + errorData + ", location="
										+ location);
					}
					if (returnCode != null) {
						int rc = returnCode.intValue();
						// Any non-zero return code stops the sequence at once; locations already
						// deactivated stay off.
						if (rc != 0) {
							PETrace.petrace(userData,
									"BPA elementLevelDeactivate failed with rc=" + rc
											+ " , location " + location);
							throw new ServiceableElementMaintenanceException(
									"BPA elementLevelDeactivate failed with rc=" + rc);
						}
						index++;
						try {
							// An interrupt during the pause is swallowed and the loop goes on; the
							// thread's interrupt flag is not restored.
							Thread.sleep(1000); // wait a second between requests
						} catch (InterruptedException toss) {
						}
					} else {
						PETrace.petrace(userData,
								"BPA elementLevelDeactivate did not return any rc, location " + location);
						throw new ServiceableElementMaintenanceException(
								"BPA elementLevelDeactivate did not return any rc");
					}
				} else {
					throw new ServiceableElementMaintenanceException(
							"BPA elementLevelDeactivate returned no results");
				}
			} catch (Exception e) {
				PETrace.petrace(userData, "Exception caught from BPA elementLevelDeactivate: " + e);
				PETrace.petrace(userData, e);
				// Failures are logged here and rethrown unchanged; the caller wraps them.
				throw e;
			}
		} while (retry && (index < DCACount));

		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "<- PIHOnlyConcurrentMaintenance"
					+ ".elementLevelDeactivate()");
		}
	}

	/*
	 * Iterate across a list of locations and power on each device
	 */

	public void activateLocations(ArrayList listOfDCAs) throws Exception {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "-> PIHOnlyConcurrentMaintenance"
					+ ".activateLocations()");
		}

		boolean retry = true;
		String location = null;
		// Unlike deactivation there is no minimum count here; an empty list throws
		// IndexOutOfBoundsException from the first get.
		int DCACount = listOfDCAs.size();

		int index = 0;
		do {
			retry = true;
			location = (String) listOfDCAs.get(index);
			try {
				Hashtable results = frameClient_.bpaFruLevelActivate(location);
				if (results != null) {
					Integer returnCode = (Integer) results.get("ReturnCode");
					Integer errorData = (Integer) results.get("ErrorData");

					if (Trace.LEVEL >= 2) {
						Trace.trace(TRACE_MASKF,
								"PIHOnlyConcurrentMaintenance.elementLevelActivate" + " returnCode="
										+ returnCode + ", errorData=" + errorData + ", location="
										+ location);
					}
					if (returnCode != null) {
						int rc = returnCode.intValue();
						// A non-zero return code stops activation partway, leaving later locations
						// off and skipping the rebuild below.
						if (rc != 0) {
							PETrace.petrace(userData,
									"BPA elementLevelActivate failed with rc=" + rc
											+ " , location " + location);
							throw new ServiceableElementMaintenanceException(
									"BPA elementLevelActivate failed with rc=" + rc);
						}
						index++;
						try {
							Thread.sleep(1000); // wait a second between requests
						} catch (InterruptedException toss) {
						}
					} else {
						PETrace.petrace(userData,
								"BPA elementLevelActivate did not return any rc, location " + location);
						throw new ServiceableElementMaintenanceException(
								"BPA elementLevelActivate did not return any rc");
					}
				} else {
					throw new ServiceableElementMaintenanceException(
							"BPA elementLevelActivate returned no results");
				}
			} catch (Exception e) {
				PETrace.petrace(userData, "Exception caught from BPA elementLevelActivate: " + e);
				PETrace.petrace(userData, e);
				throw e;
			}
		} while (retry && (index < DCACount));

		// Issue a rebuild so that the activated nodes become running again
		frameClient_.rebuild();

		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "<- PIHOnlyConcurrentMaintenance"
					+ ".activateLocations()");
		}
	}

	/*
	 * Query the CEC cage information and build the list of well-known DCA locations for each
	 * installed book. A cage that is not installed in the CEC frame reports a cageType of 255.
	 * An installed book 1 marks the configuration as multi-book.
	 */
	protected ArrayList determineInstalledDCAs() {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "-> PIHOnlyConcurrentMaintenance"
					+ ".determineInstalledDCAs()");
		}
		ArrayList existingDCAs = new ArrayList();

		try {

			PIHSCClientObjectFactory fact = PIHSCClientObjectFactory.getInstance();
			// Opens a second frame client on bpaFrameName instead of reusing frameClient_.
			PIHSCFrameClient frameClient = fact.createFrameClient(bpaFrameName, true);

			// Query the cage descriptions of the frame
			PICageInfoDataBean[] cageInfoDataBeanArray = frameClient.getFrameCageInfo();
			if ((cageInfoDataBeanArray != null) && (cageInfoDataBeanArray.length != 0)) {
				for (int i = 0; i < cageInfoDataBeanArray.length; i++) {
					if (Trace.LEVEL >= 2) {
						Trace.trace(TRACE_MASKF, "PIHOnlyConcurrentMaintenance"
								+ ".determineInstalledDCAs():  processing cageInfoDataBeanArray["
								+ i + "]");
					}
					// The casts assume internal_name is a String and contents an Integer; a
					// missing contents value throws NullPointerException, which the outer catch
					// swallows, discarding the whole list.
					String cageName = (String) cageInfoDataBeanArray[i].getProperty("internal_name");
					int cageType = ((Integer) cageInfoDataBeanArray[i].getProperty("contents"))
							.intValue();
					if (Trace.LEVEL >= 2) {
						Trace.trace(TRACE_MASKF, "PIHOnlyConcurrentMaintenance:  cageName/"
								+ "cageType resolved: " + cageName + "/" + cageType);
					}

					// The cage id is the text before the first '*', for example "10" from
					// "10*...". Names without '*' are skipped.
					int splat = cageName.indexOf("*");
					if (splat != -1) {
						String cageID = cageName.substring(0, splat);
						// book cages are nine, ten, eleven, or twelve
						if (Trace.LEVEL >= 2) {
							Trace.trace(TRACE_MASKF, "PIHOnlyConcurrentMaintenance: cageID is <"
									+ cageID + ">");
						}

						if (cageID.equals("9")) {
							if (cageType != 255) {
								// add Book 0 DCA locations
								existingDCAs.add(cecLocationCode_ + "-P1-E12");
								existingDCAs.add(cecLocationCode_ + "-P1-E11");
								existingDCAs.add(cecLocationCode_ + "-P1-E10");
								existingDCAs.add(cecLocationCode_ + "-A1");
								existingDCAs.add(cecLocationCode_ + "-A2");
								existingDCAs.add(cecLocationCode_ + "-A3");
								existingDCAs.add(cecLocationCode_ + "-A4");
								PETrace.petrace(userData, "Added DCAs for book 0 power control...");
							}
						} else if (cageID.equals("10")) { // cage id is 10, then Book 1 is installed
							if (cageType != 255) {
								// add Book 1 DCA locations
								existingDCAs.add(cecLocationCode_ + "-P1-E9");
								existingDCAs.add(cecLocationCode_ + "-P1-E8");
								existingDCAs.add(cecLocationCode_ + "-P1-E7");
								existingDCAs.add(cecLocationCode_ + "-A5");
								existingDCAs.add(cecLocationCode_ + "-A6");
								// Only book 1 sets the multi-book flag; books 2 and 3 add
								// locations but never set it on their own.
								multiBookConfiguration = true;
								PETrace.petrace(userData, "Added DCAs for book 1 power control...");
							}
						} else if (cageID.equals("11")) {
							if (cageType != 255) {
								// add Book 2 DCA locations
								existingDCAs.add(cecLocationCode_ + "-P1-E6");
								existingDCAs.add(cecLocationCode_ + "-P1-E5");
								existingDCAs.add(cecLocationCode_ + "-P1-E4");
								PETrace.petrace(userData, "Added DCAs for book 2 power control...");
							}
						} else if (cageID.equals("12")) { // cage id is 12, then Book 3 is installed
							if (cageType != 255) {
								// add Book 3 DCA locations
								existingDCAs.add(cecLocationCode_ + "-P1-E3");
								existingDCAs.add(cecLocationCode_ + "-P1-E2");
								existingDCAs.add(cecLocationCode_ + "-P1-E1");
								PETrace.petrace(userData, "Added DCAs for book 3 power control...");
							}
						}
					} else { // no split ???
						if (Trace.LEVEL >= 2) {
							Trace.trace(TRACE_MASKF, "PIHOnlyConcurrentMaintenance: cageID"
									+ " delimiter not found in cageName ???");
						}
					}
				} // end for
			} else { // getFrameCageInfo() returned null or with no elements
				if (Trace.LEVEL >= 2) {
					Trace.trace(TRACE_MASKF, "PIHOnlyConcurrentMaintenance"
							+ ".determineInstalledDCAs(): cageInfoDataBeanArray == null or has no"
							+ " elements");
				}
			}
		} catch (Exception e) {
			if (Trace.LEVEL >= 2) {
				Trace.trace(TRACE_MASKF, "PIHOnlyConcurrentMaintenance"
						+ ".determineInstalledDCAs():  Exception caught: " + e);
				Trace.trace(TRACE_MASKF, e);
			}
			existingDCAs.clear();
		}
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "<- PIHOnlyConcurrentMaintenance"
					+ ".determineInstalledDCAs()");
		}
		return existingDCAs;
	}

}
