package com.ibm.sfp.updates.core;
import com.ibm.hmc.common.sys.SysCapabilities;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hmc.idp.client.PIHSCSysClient;
import com.ibm.hsc.client.PICECDataBean;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.xfw.updates.UpdateLevel;
import com.ibm.hwmca.xfw.updates.Updater;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;
import org.snia.wbem.cim.UnsignedInt32;
import org.snia.wbem.cim.UnsignedInt8;

public abstract class AbstractPIUpdater extends Updater implements
		PIUpdateErrorIds, PIUpdateDefines {
	protected String updateStagingArea;

	protected String privateStagingArea;

	protected String ownerMTMS = "";

	protected int pfwProgressTotal = 0;

	protected int pfwProgressDone = 0;

	protected Integer lidMonitorLock = new Integer(0);

	protected boolean lidMonitorStop = false;

	protected boolean lidMonitorStopped = true;

	protected List lidMonitorList = null;

	/**
	 * Polls code update progress every 20 seconds until lidMonitorStop is set, then marks itself
	 * stopped and wakes the waiter; lidMonitorList must be non-null before this runs.
	 */
	void lidMonitorThread(int task) {
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> lidMonitorThread");

		boolean done = false;
		PIUpdateableComponent[] components = null;

		while (!done) {

			// See if the lidMonitor has been stopped.
			synchronized (lidMonitorLock) {
				TraceUtil.trace(ownerMTMS, "XUPDTERF",
						"lidMonitor: lidMonitorStop flag is: " + lidMonitorStop);
				components = new PIUpdateableComponent[0];
				// The component list is copied under the lock so the FSP queries below run without
				// holding it and the list may change meanwhile.
				if (!lidMonitorStop) {
					if (lidMonitorList.size() != 0) {
						components = (PIUpdateableComponent[]) lidMonitorList
								.toArray(components);
					}
				} else {
					// Setting lidMonitorStopped and notifying under the lock lets a thread waiting
					// for the monitor to end wake up; the loop exits without another wait.
					done = true;
					lidMonitorStopped = true;
					lidMonitorLock.notify();
				}
			}

			if (!done) {
				// For task 21 the monitor reports only the overall pfwProgressDone of
				// pfwProgressTotal count and does not query any component.
				if (task == 21) {
					LocalizableText[] parms = new LocalizableText[2];
					parms[0] = new LocalizableText(Integer
							.toString(pfwProgressDone));
					parms[1] = new LocalizableText(Integer
							.toString(pfwProgressTotal));
					this.updateInProgress("UPD0214",
							parms);
				} else {
					// Send a message for each updateableComponent
					for (int j = 0; j < components.length; j++) {
						PIUpdateableComponent piUC = components[j];

						String role = piUC.getRole();
						TargettedFsp fsp = piUC.getFsp();

						// A failing status query is only traced so one component cannot end the
						// monitor for the others.
						try {
							Vector statusVector = fsp
									.getCodeUpdateStatus(role);
							// Element 1 of the status vector holds the code update status;
							// elements 3 and 4 (lid and byte count) are read only when the vector
							// has at least five entries.
							int status = ((UnsignedInt8) statusVector
									.elementAt(1)).intValue();
							TraceUtil.trace(ownerMTMS, "XUPDTERF",
											"Code update status = " + status);
							// Only statuses 2 and 4 carry lid progress; any other status is traced
							// and skipped.
							if ((status == 2 || status == 4)
									&& statusVector.size() >= 5) {
								long lid = ((UnsignedInt32) statusVector
										.elementAt(3)).longValue();
								long bytes = ((UnsignedInt32) statusVector
										.elementAt(4)).longValue();
								if (lid != 0
										&& bytes != -268435456L) {
									LocalizableText[] parms2 = new LocalizableText[2];
									parms2[0] = new LocalizableText(Long.toHexString(lid));
									parms2[1] = new LocalizableText(
											String.valueOf(bytes));
									this
											.updateInProgress(
													"UPD0067",
													parms2, piUC);

								} else {
									TraceUtil.trace(ownerMTMS, "XUPDTERF",
											"No lid currently being written");
								}
							} else {
								TraceUtil.trace(ownerMTMS, "XUPDTERF",
										"No code update or commit in progress");
							}

						} catch (Exception exc) {
							TraceUtil.trace(ownerMTMS, "XUPDTERF",
											"exception in lidMonitor");
							TraceUtil.trace(ownerMTMS, "XUPDTERF", exc);
						}
					}
				}
				// Wait 20 seconds before querying again

				synchronized (lidMonitorLock) {
					try {
						TraceUtil.trace(ownerMTMS, "XUPDTERF",
								"lidMonitor: wait 20 seconds");
						// The timed wait shares the lock with the stop logic, so a notify on
						// lidMonitorLock ends the 20 second pause early and the stop flag is
						// checked at once.
						lidMonitorLock.wait(20000);
					} catch (InterruptedException iexc) {
						TraceUtil.trace(ownerMTMS, "XUPDTERF",
								"lidMonitor: got interrupted exception");
					}
				}
			}
		}
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- lidMonitorThread");
	}

	/**
	 * Records the starting power state, the initial CEC state and whether a later transition to
	 * hypervisor standby is allowed.
	 */
	void saveCECState(PIUpdateableComponent piUC) throws HException {
		PIUpdatesOwner owner;
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> saveCECState()");
		try {
			TargettedFsp fsp = piUC.getFsp();
			owner = (PIUpdatesOwner) super.getOwner();

			// Cleared first so a value from an earlier run is never kept when the checks below do
			// not set it.
			piUC.setTransitionToPhypStandbyAcceptable(false);

			// If we started under No Power then set the flag accordingly.
			piUC.setStartedInNoPowerState(!owner.isCECPoweredOn());

			// Save off the initial state for later use
			PICECDataBean bean = owner.getCECDataObject(fsp);
			int initialState = bean.getCecState().intValue();
			piUC.setInitialState(initialState);
			TraceUtil.trace(ownerMTMS, "XUPDTERD", "initialState= " + initialState);
			UnsignedInt8 nextIplState = bean.getPlatformNextHypervisorIplState();
			TraceUtil.trace(ownerMTMS, "XUPDTERD", "nextIplState=" + nextIplState);
			// If the next hypervisor IPL state is 1 or 3 and we are not
			// starting under No Power, then the failover can
			// transition to Hypervisor Standby state if necessary.
			UnsignedInt8 one = new UnsignedInt8((short) 1);
			UnsignedInt8 three = new UnsignedInt8((short) 3);
			if (nextIplState.equals(one) || nextIplState.equals(three)) {
				if (!piUC.getStartedInNoPowerState()) {
					TraceUtil.trace(ownerMTMS, "XUPDTERF",
							"Initial system status is operating but "
									+ "transition to standby state is acceptable");
					piUC.setTransitionToPhypStandbyAcceptable(true);
				}
			}
		} catch (Throwable t) {
			// Any non-HException failure is wrapped so callers only ever see an HException
			// carrying the component's log name.
			HException savedExc;
			if (t instanceof HException) {
				savedExc = (HException) t;
			} else {
				savedExc = new PIUpdateException(
						(short) -1894, t,
						piUC.getLogName());
			}
			throw savedExc;
		}
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- saveCECState()");
	}
	
	/**
	 * Renames the sides on the peer when the two components run on opposite sides and their levels
	 * match, so both end up activating from the same side.
	 */
	protected void sideRenameRepair(PIUpdateableComponentList components,
			int operation) throws HException {
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> sideRenameRepair()");

		// The frame A components are appended to the list returned for the master CEC components.
		List compList = components.getAllMasterCECComponents();
		compList.addAll(components.getAllFrameAComponents());
		ListIterator comps = compList.listIterator();
		// Operations 1 and 4 expect the component on the T side and the peer on the other; the
		// rest expect the reverse.
		boolean mustBeOnT = (operation == 1
				|| operation == 4);
		while (comps.hasNext()) {
			boolean doSideRename;

			PIUpdateableComponent piUC = (PIUpdateableComponent) comps.next();
			// Components handled by another updater are skipped entirely.
			if (piUC.isUpdateByOtherUpdater()) {
				TraceUtil.trace(ownerMTMS, "XUPDTERF",
						"Component updated elsewhere.. skip it");
				continue;
			}
			PIUpdateableComponent peer = piUC.getPeerUpdateableComponent();
			// Components without a peer are left as they are.
			if (peer != null) {
				TargettedFsp fsp = piUC.getFsp();
				PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();
				doSideRename = false;

				// Are the sides mis-matched.
				if ((owner.isTSideActive(fsp, piUC.getRole()) == mustBeOnT)
						&& (owner.isTSideActive(fsp, peer.getRole()) == !mustBeOnT)) {
					// Do the levels match?
					if (operation == 1
							|| operation == 2) {
						if ((piUC.getAppliedLevel() == peer.getAppliedLevel())
								&& (piUC.getECNumber().equals(peer.getECNumber()))) {
							doSideRename = true;
						} else {
							TraceUtil.trace(ownerMTMS, "XUPDTERF",
									"Active levels do not match. Do not rename.");
						}
					} else {
						if ((piUC.getInactiveSideLevel() == peer
								.getInactiveSideLevel())
								&& piUC.getInactiveSideECNumber().equals(
										peer.getInactiveSideECNumber())) {
							doSideRename = true;
						} else {
							TraceUtil.trace(ownerMTMS, "XUPDTERF",
									"Inactive levels do not match. Do not rename.");
						}
					}
				} else {
					TraceUtil.trace(ownerMTMS, "XUPDTERF",
							"Sides not mismatched.");
				}

				// Ok all looks good. So rename the sides on the backup.
				if (doSideRename) {
					TraceUtil.trace(ownerMTMS, "XUPDTERF",
							"Renaming sides on backup");

					// Rename the sides.
					fsp.commitCodeUpdate(peer.getRole(),
							(short) 3);

					// Now set the ACDL value accordingly.
					this.setActivateFromTSide(owner.isTSideNext(fsp,
							piUC.getRole()), peer);
				} else {
					TraceUtil.trace(ownerMTMS, "XUPDTERF",
							"Side rename not done");
				}
			}
		} // End while comps.hasNext()
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- sideRenameRepair()");
	}
	
	/**
	 * Copies the peer's LIDs into the private staging area so this component can be synced to
	 * them; fails when there is no peer.
	 */
	protected void preSync(PIUpdateableComponent piUC) throws HException {
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> preSync()");
		PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();
		TargettedFsp fsp = piUC.getFsp();
		String role = piUC.getRole();
		// Access the 'peer' object whose LIDs are read from the system.
		PIUpdateableComponent peer = piUC.getPeerUpdateableComponent();

		if (peer == null) {
			HException hexc = new PIUpdateException(
					(short) -1688,
					"Peer Updateable component is null", piUC.getLogName());
			throw hexc;
		}
		// Remember the peer's next side setting.
		piUC.setFinalTSideNextSetting(owner.isTSideNext(fsp, peer.getRole()));
		// Set a flag in the peer object not to send any progress updates
		// while its LIDs are read.
		peer.setSuppressProgressUpdates(true);

		Vector newLidNames = new Vector();
		Vector newLidNumbers = new Vector();
		Vector savedLidNames = new Vector();
		Vector savedLidNumbers = new Vector();

		boolean myTSideActive = owner.isTSideActive(fsp, role);
		boolean peerTSideActive = owner.isTSideActive(peer.getFsp(), peer.getRole());
		TraceUtil.trace(ownerMTMS, "XUPDTERF",
				"LIDs will be copied to [" + privateStagingArea + "]");
		this.updateInProgress("UPD0146");
		this.updateInProgress("UPD0146", piUC);

		// Active side of the peer
		newLidNames = this.readLidsFromFsp(peer, peerTSideActive, newLidNumbers, true);
		// Inactive side of the peer
		savedLidNames = this.readLidsFromFsp(peer, !peerTSideActive, savedLidNumbers, false);

		piUC.setNewLIDNumbers(newLidNumbers);
		piUC.setNewLIDNames(newLidNames);
		piUC.setSavedLIDNumbers(savedLidNumbers);
		piUC.setSavedLIDNames(savedLidNames);

		// If both components run on the same side, rename the sides.
		if (myTSideActive == peerTSideActive) {
			fsp.commitCodeUpdate(role, (short) 3);
		}
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- preSync()");
	}
	protected void activateACDL(PIUpdateableComponent piUC)
			throws PIUpdateException {
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> activateACDL()");
		TargettedFsp fsp = piUC.getFsp();

		this.updateInProgress("UPD0104", piUC);
		PIUpdateableComponent peerComp = piUC.getPeerUpdateableComponent();
		this.updateInProgress("UPD0104", peerComp);

		fsp.processACDL(this);

		this.updateInProgress("UPD0105", piUC);
		this.updateInProgress("UPD0105", peerComp);

		TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- activateACDL()");
	}
	
	protected void repairFlashSide(PIUpdateableComponent piUC)
			throws HException {
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> repairFlashSide()");

		TargettedFsp fsp = piUC.getFsp();
		String role = piUC.getRole();
		PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();

		// With both flash sides invalid there is nothing to copy from, so this fails rather than
		// repair.
		if (!piUC.isInactiveFlashSideValid()
				&& !piUC.isActiveFlashSideValid()) {
			HException hexc = new PIUpdateException(
					(short) -1535,
					"T and P Sides are both marked not valid", piUC
							.getLogName());
			throw hexc;
		}
		if (!piUC.isInactiveFlashSideValid()) {
			TraceUtil.trace(ownerMTMS, "XUPDTERF",
					"Inactive flash side needs repair");
			this
					.updateInProgress("UPD0147");
			this.updateInProgress("UPD0147", piUC);
			// The copy direction depends on the active side: 1 when the T side is active, 2
			// otherwise.
			if (owner.isTSideActive(fsp, role)) {
				copyCommit(piUC, (short) 1);
			} else {
				copyCommit(piUC, (short) 2);
			}
			this.updateInProgress("UPD0148", piUC);

		} else {
			TraceUtil.trace(ownerMTMS, "XUPDTERF",
					"Flash side does not need repair");
			this.updateInProgress("UPD0100", piUC);
		}
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- repairFlashSide()");
	}
	
	protected void initiateFailover(PIUpdateableComponent piUC)
			throws HException {
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> initiateFailover()");
		HException savedExc = null;
		TargettedFsp fsp = piUC.getFsp();
		PIUpdateableComponent peer = piUC.getPeerUpdateableComponent();
		if (peer == null) {
			HException hexc = new PIUpdateException(
					(short) -1688,
					"Peer Updateable component is null", piUC.getLogName());
			throw hexc;
		}

		// Issue a manual codeUpdateFailover and also inform the
		// piUC that a failover was performed.
		TraceUtil.trace(ownerMTMS, "XUPDTERF", "Initiating failover.");
		this
				.updateInProgress("UPD0149",
						piUC);
		this.updateInProgress("UPD0149", peer);
		try {
			// On failure the deferred message is sent to both components and the exception is
			// rethrown after, so failoverSwap runs only on success.
			fsp.codeUpdateFailover();
			TraceUtil.trace(ownerMTMS, "XUPDTERF",
					"Failover was successful.");
			this
					.updateInProgress(
							"UPD0150", piUC);
			this.updateInProgress("UPD0150",
					peer);

			// Update the updateableComponent object so we know the
			// Failover has already been performed.
			piUC.failoverSwap();

		} catch (HException hexc) {
			savedExc = hexc;
			// If the failover fails we will report that the failover
			// was deferred. The exception is rethrown below.
			this
					.updateInProgress(
							"UPD0151", piUC);
			this.updateInProgress("UPD0151",
					peer);
		}
		// If an error occurred during the failover we will
		// rethrow the exception now.
		if (savedExc != null) {
			throw savedExc;
		}
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- initiateFailover()");
	}
	
	/**
	 * Not supported by this updater; always returns an empty collection.
	 */
	public Collection getLatestUpdateLevelsFromMedia(File mountPoint,
									int mediaType, Collection ecNumbers) {

		TraceUtil.trace(ownerMTMS, "XUPDTERT",
						"<> getLatestUpdateLevelsFromMedia()" +
						" - NOT SUPPORTED!");
		Collection latestLevels = new ArrayList();
		return latestLevels;
	}
	
	/**
	 * Not supported by this updater; only traces the call.
	 */
	public void importAllRemoteUnstagedUpdates(boolean forExporting) {
		TraceUtil.trace(ownerMTMS, "XUPDTERT",
						"<> importAllRemoteUnstagedUpdates()" +
						" - NOT SUPPORTED!");
	}
	
	/**
	 * Not supported by this updater; only traces the call.
	 */
	public void importAllUnstagedUpdatesFromMedia(File mountPoint,
													int mediaType) {
		TraceUtil.trace(ownerMTMS, "XUPDTERT",
						"<> importAllUnstagedUpdatesFromMedia()" +
						" - NOT SUPPORTED!");
	}
	
	/**
	 * Not supported by this updater; only traces the call.
	 */
	public void importRemoteUpdatesThroughLevel(Collection levels,
						boolean forExporting) {
		TraceUtil.trace(ownerMTMS, "XUPDTERT",
						"<> importRemoteUpdatesThroughLevel()" +
						" - NOT SUPPORTED!");
	}
	
	/**
	 * Not supported by this updater; only traces the call.
	 */
	public void importUpdatesThroughLevelFromMedia(File mountPoint,
													int mediaType,
													Collection levels) {
		TraceUtil.trace(ownerMTMS, "XUPDTERT",
						"<> importUpdatesThroughLevelFromMedia()" +
						" - NOT SUPPORTED!");
	}
	
	/**
	 * Not supported by this updater; always returns an empty collection.
	 */	
	public Collection listAllUnstagedUpdateFilesOnMedia(File mountPoint,
			int mediaType) {
		TraceUtil.trace(ownerMTMS, "XUPDTERT",
						"<> listAllUnstagedUpdateFilesOnMedia()" +
						" - NOT SUPPORTED!");
		Collection retLevels = new ArrayList();
		return retLevels;
	}
	
	/**
	 * Not supported by this updater; always returns an empty collection.
	 */	
	public Collection listUpdateFilesThroughLevelOnMedia(File mountPoint,
			int mediaType, Collection levels) {
		TraceUtil.trace(ownerMTMS, "XUPDTERT",
						"<> listUpdateFilesThroughLevelOnMedia()" +
						" - NOT SUPPORTED!");
		Collection retLevels = new ArrayList();
		return retLevels;
	}
	
	/**
	 * Removes the staging area files that belong to the given levels.
	 * 
	 * @param levels    Collection of UpdateLevel objects whose files are removed.
	 * @param reposType Type of repository the levels come from.
	 * @param preImport If true, fix pack files and their xml files are removed
	 *                  as well, unless the repository type is 3.
	 */	
	public void cleanupStagingArea(Collection levels, 
					int reposType, boolean preImport) {
		TraceUtil.trace(ownerMTMS, "XUPDTERT",
						"-> cleanupStagingArea()");

		File stagingArea = new File(updateStagingArea);
		Iterator levelIter = levels.iterator();
		while (levelIter.hasNext()) {

			UpdateLevel nextLevel = (UpdateLevel)levelIter.next();
			nextLevel.getLevel();
			String ecNumber = nextLevel.getUpdateableComponentECNumber();
			String[] dataFiles;

			// Delete all data files matching the first four characters
			// of the EC number.
			dataFiles = stagingArea.list(new AllFixPackDataFilter(ecNumber.substring(0,4)));
			for (int j=0; j < dataFiles.length; j++) {
				File nextFile = new File(updateStagingArea + dataFiles[j]);
				TraceUtil.trace(ownerMTMS, "XUPDTERD",
								"Deleting file [" + nextFile.getName() + "]");
				nextFile.delete();
			}

			// If the staging area is going to be pre-populated with files, then
			// delete the fix pack files and their xml files.
			if (preImport && reposType != 3) {
				PIFixPackFilter fpFilter = new PIFixPackFilter(ecNumber, -1);
				// Fix packs without an XML file are matched too.
				fpFilter.setXMLRequired(false);
				dataFiles = stagingArea.list(fpFilter);
				for (int j=0; j < dataFiles.length; j++) {
					File nextFile = new File(updateStagingArea + dataFiles[j]);
					if (nextFile.exists()) {
						TraceUtil.trace(ownerMTMS, "XUPDTERD", "Deleting file ["
								+ nextFile.getName() + "]");
						nextFile.delete();
					}
					// If an xml file is orphaned then this still will do no harm.
					nextFile = new File(updateStagingArea + dataFiles[j].substring(0,16) + "xml");
					if (nextFile.exists()) {
						TraceUtil.trace(ownerMTMS, "XUPDTERD", "Deleting file ["
								+ nextFile.getName() + "]");
						nextFile.delete();
					}
				}// end of for loop
			}// end of if preImport
		}// end of while loop
		TraceUtil.trace(ownerMTMS, "XUPDTERT",
				"<- cleanupStagingArea()");
	}
	
	
	/**
	 * This method is used to ensure that all systems can be updated to a given 
	 * release level.
	 * 
	 * @param allMasterCECComponents  The list of all master CEC components
	 */	
	protected void queryMinimumFirmwareLevel(List allMasterCECComponents)
			throws HException {
		TraceUtil.trace(ownerMTMS, "XUPDTERF",
				"-> queryMinimumFirmwareLevel");
		
		ArrayList<String> doNotMeetMinLevel = new ArrayList<String>();
		
		try {
			String cecMTMS;
			PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();
			ListIterator componentIter = allMasterCECComponents.listIterator();
			while (componentIter.hasNext()) {
				// One-element array filled by isFirmwareChanging with the common marker LID.
				CommonMarkerLID[] cmls = {null}; // It is an output parm.
				PIUpdateableComponent piUC = 
					(PIUpdateableComponent)componentIter.next();
				cecMTMS = piUC.getMTMS();
				if (isFirmwareChanging(piUC, cmls)) {
					
					// Only checked if the firmware is going to change.
					CommonMarkerLID cml = cmls[0];
					PIHSCSysClient sysClient = PIHSCClientObjectFactory.getInstance().
														createSysClient(owner.createFspClient(cecMTMS));   
					SysCapabilities capabilities = sysClient.getCapabilities();
					if (capabilities.isMifLevelQueryCapable()) {
						String minMifLevel = sysClient.queryMinimumMifLevel("Master");
						TraceUtil.trace(ownerMTMS, "XUPDTERF",
								"minMifLevel: '" + minMifLevel + "'");
						if (minMifLevel != null && 
								!minMifLevel.equalsIgnoreCase("null") &&
								minMifLevel.length() >= 11) {
							try {

								String ecName = minMifLevel.substring(2,4);
								Integer minRelease = Integer.parseInt(minMifLevel.substring(4,7));
								Integer minLevel = Integer.parseInt(minMifLevel.substring(8,11));
								
								String fixPackEcName = piUC.getECNumber().substring(2,4);
								Integer fixPackID = Integer.parseInt(cml.getServicePackID());
								TraceUtil.trace(ownerMTMS, "XUPDTERF",
										"Fixpack for cecMTMS " + cecMTMS + " has level " + 
										fixPackEcName + 
										fixPackID + 
										cml.getLevelString());
								
								// Set error condition if fixpack id or cml level is less than
								// minimum supported level
								if (fixPackEcName.indexOf(ecName) >= 0) {
									// A lower fix pack ID fails outright; an equal one fails only
									// when the marker LID level is below the minimum level.
									if (fixPackID.intValue() < minRelease.intValue()) {
										TraceUtil.trace(ownerMTMS, "XUPDTERF",
												"Adding " + cecMTMS +
												" to doNotMeetMinLevel list");
										doNotMeetMinLevel.add(cecMTMS);
									} else if (fixPackID.intValue() == minRelease.intValue() &&
												cml.getLevel() < minLevel.intValue()) {
										TraceUtil.trace(ownerMTMS, "XUPDTERF",
												"Adding " + cecMTMS +
												" to doNotMeetMinLevel list");
										doNotMeetMinLevel.add(cecMTMS);
									}
								}
							}
							catch (NumberFormatException ignore) {
								TraceUtil.trace(ownerMTMS, "XUPDTERF",
										"Could not process minimum supported firmware level for system " +
										cecMTMS + ": ", ignore);
							}
						}	
					}
				}
			}
		}
		catch (Exception ignore) {
			TraceUtil.trace(ownerMTMS, "XUPDTERF",
					"Could not process minimum supported firmware levels", ignore);
		}
		
		// Create exception if fixpack does not meet minimum supported level
		if (doNotMeetMinLevel.size() > 0) {
			StringBuffer badServers = new StringBuffer();
			LocalizableText[] excSubs = new LocalizableText[1];
			for (int x = 0; x < doNotMeetMinLevel.size(); x++) {
				badServers.append(doNotMeetMinLevel.get(x) + "\n");
			}
			
			excSubs[0] = new LocalizableText(badServers.toString());

			HException hexc = new PIUpdateException(
					(short) -1671,
					"Selected update does not meet the minimum supported level requirement of server \n{0}",
					excSubs);
			throw hexc;
		}
		TraceUtil.trace(ownerMTMS, "XUPDTERF",
		"<- queryMinimumFirmwareLevel");
	}
	
}
