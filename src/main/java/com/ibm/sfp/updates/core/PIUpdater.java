package com.ibm.sfp.updates.core;

import com.ibm.hwmca.base.updates.UpdateUtilities;
import com.ibm.hwmca.base.updates.UpdaterMap;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.rsf.RemoteSupportFacility;
import com.ibm.hwmca.fw.rsf.RsfManager;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.rsf.RsfResult;
import com.ibm.hwmca.fw.util.FTP;
import com.ibm.hwmca.fw.util.FTPException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.xfw.updates.UpdaterEvent;
import com.ibm.hwmca.xfw.updates.UpdatesOwner;
import com.ibm.sfp.p.rsf.FixpackDownloadRequestBody;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * PIUpdater implements a concrete Updater which retrieves, exports and
 * applies firmware updates.
 * 
 */
public class PIUpdater extends AbstractPIUpdater {
	/**
	 * Written by setRsfResult under this object's monitor and read after the RETAIN wait loop
	 * ends; null until the first result arrives.
	 */
	private RsfResult rsfResult;

	/*****************************************************************************
	 * Constructor for PIUpdater. This method calls the AbstractPIUpdater
	 * constructor to create an instance of ourselves.
	 * 
	 ****************************************************************************/
	public PIUpdater(UpdatesOwner owner) {
		super(owner);
	}

	/*****************************************************************************
	 * This method will return whether or not the level of the System Manager
	 * indicates that is can be apply the firmware update.
	 * 
	 * @return boolean
	 * @exception none
	 ****************************************************************************/
	@Override
	protected boolean isCompatibleWithSystemManager(CommonMarkerLID cml) {
		return cml.isCompatibleWithHMC();
	}

	/*****************************************************************************
	 * Apply an I/O microcode update to the CEC. This method gets the flags,
	 * power state and system type/machine serial from the UpdatesOwner and,
	 * if requested and the CEC is powered on, applies the I/O microcode.
	 * 
	 ****************************************************************************/
	@Override
	protected void applyIOMicrocode() throws HException {
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> applyIOMicrocode()");
		SurveyAndImportHandler ioHandler;

		PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();
		int flags = owner.getFlags();
		// Flag bit 2 requests the I/O microcode update
		if (0 != (flags & 2)) {
			ioHandler = SurveyAndImportHandler.getSurveyAndImportHandler();
			if (owner.isCECPoweredOn()) {
				updateInProgress("UPD0125");
				// Call the function to update the microcode
				String mtms = owner.getMTMS();
				ioMicrocodeFailure = ioHandler.applyIOMicrocode(mtms);
			}
		}
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- applyIOMicrocode()");
	}

	/*****************************************************************************
	 * This method will get a list of fix pack files which need to be retrieved
	 * from an update repository and will retrieve the specified fix packs
	 * into the staging area.
	 * 
	 ****************************************************************************/
	@Override
	public List retrieveUpdatesSynchronously(boolean forExporting, IRepositoryItem repository, Collection levels, PIUpdater[] updaters, List updatersLevels[],
			List firmwareComponents) throws HException {
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> retrieveUpdatesSynchronously()");
		importMessage = null;
		if (levels.size() == 0) {
			HException hexc = new PIUpdateException(ERROR_NOTHING_TO_RETRIEVE, "No updates are available to be retrieved from this source");
			throw hexc;
		}

		// The location of where to store the retrieved files on the
		// local file system.
		String targetDirectory = null;
		if (forExporting) {
			targetDirectory = exportStagingArea;
		} else {
			targetDirectory = updateStagingArea;
		}

		HException savedExc = null;
		int crtlTimeout = 60;
		// This is a list of fixpacks and coverletters names.
		ArrayList fixpacksAndCoverLetters = new ArrayList();

		try {
			// The monitor will control all access to the Local Report Store.
			synchronized (rpmLock) {
				int i;
				int whichRepository = repository.getReposType();

				// Clean up the staging area before retrieving into it.
				if (!forExporting) {
					// Only the update staging area is cleaned first; an export writes into the tmp
					// area and must not disturb staged updates.
					cleanupStagingArea(levels, whichRepository, true);
				}
				// Obtain a list of the fix pack file names for the levels
				// specified.
				fixpacksAndCoverLetters = getFixpackList(repository, levels, targetDirectory);

				// outer switch statement to load data repository based on repository item type.
				ListIterator counterOfFiles;

				switch (whichRepository) {
				case 0:
					// Get it from the IBM website by accessing the support
					// site.
					TraceUtil.trace(ownerMTMS, "XUPDTERD", "Importing from the IBM website");
					SurveyAndImportHandler ioHandler = SurveyAndImportHandler.getSurveyAndImportHandler();
					importMessage = ioHandler.importFromWebsite(fixpacksAndCoverLetters, targetDirectory, repository);
					if (importMessage != null) {
						// If an error occurred while getting data, quit here.
						HException hexc = new PIUpdateException(ERROR_IMPORT_WEBSITE, "Import from website failed :" + importMessage);
						throw hexc;
					}
					break;
				case 1:
				case 2:
					// The rpm and xml file must be imported via a copy from
					// the media mount location or from a specific directory.
					TraceUtil.trace(ownerMTMS, "XUPDTERD", "Import from media or directory");
					counterOfFiles = fixpacksAndCoverLetters.listIterator();
					while (counterOfFiles.hasNext()) {
						String fileName = (String) counterOfFiles.next();
						String remoteFilePath = repository.getFixpackPath(fileName);
						String destFileName = targetDirectory + fileName;
						String sourceFileName = remoteFilePath + fileName;
						repository.getFile(sourceFileName, destFileName);
					}
					break;

				case 3:
					// The RPM and XML files should already be in the update staging area,
					// so just verify that they are there.
					TraceUtil.trace(ownerMTMS, "XUPDTERD", "Hard drive selected. Nothing to import");
					counterOfFiles = fixpacksAndCoverLetters.listIterator();
					while (counterOfFiles.hasNext()) {
						// Local hard drive files are checked in updateStagingArea even when
						// exporting, because they are not copied into targetDirectory.
						String fileName = updateStagingArea + (String) counterOfFiles.next();
						File sourceFile = new File(fileName);
						if (!sourceFile.exists()) {
							LocalizableText[] excSubs = new LocalizableText[1];
							excSubs[0] = new LocalizableText(fileName);
							HException hexc = new PIUpdateException(FILE_DOES_NOT_EXIST, "RPM or XML file missing", excSubs, fileName);
							throw hexc;
						}
					}
					break;
				case 4:
					// Get the rpm and xml files via FTP.
					TraceUtil.trace(ownerMTMS, "XUPDTERD", "Importing from an FTP site");
	    			new FTP();
	    			counterOfFiles = fixpacksAndCoverLetters.listIterator();
	    			while (counterOfFiles.hasNext()) {
						String remoteFile = (String) counterOfFiles.next();
	    				String remoteFilePath = repository.getFixpackPath(remoteFile);
	    				String remoteFixpackPath = remoteFilePath + remoteFile;
	    				String localFile = targetDirectory + remoteFile;
	    				// The get() call copies the file and returns
	    				// when the copy is complete.
	    				try {
	    					FTP.get(repository.getLocation(), repository.getFTPUSER(), repository.getFTPPW(), localFile, remoteFixpackPath,
	    							2, 2);
	    				} catch (FTPException e) {
	    					TraceUtil.trace(ownerMTMS, "XUPDTERF", "Import via FTP failed " + e);
	    					HException hexc = new PIUpdateException(ERROR_FTP_GET, e, remoteFixpackPath);
	    					throw hexc;
	    				}
	    			}
	    			break;
				case 5:
					// Get the file from RETAIN, via the phone server.
					TraceUtil.trace(ownerMTMS, "XUPDTERD", "Importing from RETAIN");
					int rsfReturnCode;
					FixpackDownloadRequestBody request = new FixpackDownloadRequestBody();
					request.initializeMachineInformation();
					request.setFixpackList(fixpacksAndCoverLetters);
					request.putAttribute("Staging Directory", targetDirectory);

					RemoteSupportFacility rsf = RsfManager.getRsfManager().getConsoleRsf();
					boolean done = false;
					int waitTime = 0;
					String id = " ";

					// We need to do this through the RSF class
					try {
						RsfRequest rsfRequest = rsf.newRequestInstance(request, "com.ibm.sfp.updates.core.PIUpdaterRsfResults",
								new LocalizableText("Retrieve of fixpacks"));

						id = rsfRequest.getId();
						UpdaterMap.register(id, this);

						// The submit happens while holding this monitor, so a result delivered
						// through setRsfResult cannot call notify() before wait() has released the
						// lock.
						synchronized (this) {
							rsfResult = null;
							rsfRequest.submit();

							// Wait until the request reaches state 5 or 4 and its result has arrived
							while ((!done) && (waitTime < crtlTimeout)) {
								try {
									// Wakes on the notify() from setRsfResult or after a minute;
									// the request state is checked either way, so a missed notify
									// only delays completion.
									wait(60000);
									if ((rsfResult != null) && ((rsfRequest.getState() == 5) || (rsfRequest.getState() == 4))) {
										done = true;
									}
									waitTime++;
								} catch (InterruptedException e) {
									// We only care if done here
									if ((rsfResult != null) && ((rsfRequest.getState() == 5) || (rsfRequest.getState() == 4))) {
										done = true;
									}
								}
							}
						}

						if (!done) {
							HException hexc = new PIUpdateException(ERROR_RETAIN_IMPORT_FIXPACK_TIMEOUT, "Timeout occurred while trying to retrieve fixpacks.");
							UpdaterMap.deregister(id);
							throw hexc;
						}

						// Now what did we get back?
						rsfReturnCode = rsfResult.getStatusCode();
						TraceUtil.trace(ownerMTMS, "XUPDTERF", "rsfReturnCode = " + rsfReturnCode);

						switch (rsfReturnCode) {
						case 1:
							// Good
							break;
						case 5:
							LocalizableText[] parms = new LocalizableText[1];
							parms[0] = new LocalizableText("No phone server capable of handling retrieve.");
							TraceUtil.trace(ownerMTMS, "XUPDTERF", parms[0]);
							HException hexc = new PIUpdateException(ERROR_UPDATER_NO_PHONE_SERVER, "No phone server capable of handling retrieve.", parms);
							throw hexc;
						default:
							hexc = new PIUpdateException(ERROR_UPDATER_RETAIN_FAILURE, "Retrieve from retain failed due to +" + rsfResult.getStatusMessage());
							throw hexc;

						}
					} catch (Exception e) {
						// The request failed, so drop its registration
						UpdaterMap.deregister(id);
						HException hexc;
						if (e instanceof HException) {
							hexc = (HException) e;
						} else {
							hexc = new PIUpdateException(ERROR_RETAIN_IMPORT_FIXPACK_FAILURE, e);
						}
						throw hexc;
					}

					break;
				default:
					HException hexc = new PIUpdateException(ERROR_IMPORT_BAD_REPOSITORY, "Repository passed " + whichRepository + " is invalid.");
					throw hexc;

				} // end of switch statement
				TraceUtil.trace(ownerMTMS, "XUPDTERD", "fixpacksAndCoverLetters.size()=" + fixpacksAndCoverLetters.size());
				// Staging, compatibility checks and LID copying run only for a real retrieve with
				// at least one file; exports just return the list.
				if (fixpacksAndCoverLetters.size() != 0 && !forExporting) {
					completeStaging(fixpacksAndCoverLetters);

					isFirmwareCompatible(firmwareComponents);
					// Update all Updaters with the level of the retrieved LIDs.
					for (i = 0; i < updaters.length; i++) {
						// Entries may be null, and updatersLevels must be at least as long as
						// updaters. The export path passes null arrays, which is only safe because
						// this block is skipped when exporting.
						if (updaters[i] != null)
							updaters[i].copyAllLIDs(updatersLevels[i]);
					}
					cleanupStagingArea(levels, whichRepository, false);
				}
			}
		}
		catch (Throwable t) {
			TraceUtil.trace(ownerMTMS, "XUPDTERF", "Caught throwable: ", t);
			// Trap for problems.
			if (t instanceof HException) {
				savedExc = (HException) t;
			} else {
				savedExc = new PIUpdateException(ERROR_IMPORT_GENERAL, t);
			}
		} finally {
			// Handle synchronization signalling to waiting threads.
			if (savedExc != null) {
				// Waiting updaters are signalled only on failure; the exception is rethrown after
				// the finally so it still reaches the caller.
				commonFrameNotifyUpdaters(savedExc);
			}
		}

		if (savedExc != null) {
			throw (savedExc);
		}
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- retrieveUpdatesSynchronously()");
		return fixpacksAndCoverLetters;
	}

	/*****************************************************************************
	 * This method exports the fix packs for the specified levels to the given
	 * media and notifies the updaters of the result.
	 * 
	 ****************************************************************************/
	public void exportUpdatesToMediaAsynchronously(File mountPoint, Collection levels, IRepositoryItem repository, PIUpdater[] updaters,
			List components) {
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> exportUpdatesToMediaAsynchronously()");
		TraceUtil.trace(ownerMTMS, "XUPDTERD", "repository=" + repository.getReposType());

		int i;
		try {
			for (i = 0; i < updaters.length; i++) {
				if (updaters[i] != null)
					updaters[i].updateInProgress("UPD0019");
			}
			updateInProgress("UPD0019", components);
			// Use a helper method to do the actual work.
			exportUpdatesToMediaSynchronously(mountPoint, levels, repository);

			// Notify the components and this updater that the operation
			// completed successfully. A message is required.
			String key = new String("UPD0102");
			MessageText message = new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", key);
			for (i = 0; i < updaters.length; i++) {
				if (updaters[i] != null) {
					UpdaterEvent event = new UpdaterEvent(updaters[i]);
					event.setCompletionStatus(0);
					event.setMessage(message);
					updaters[i].fireOperationCompleted(event);
					updaters[i].fireComponentOperationCompleted(event);
				}
			}
		} catch (Throwable exc) {
			TraceUtil.trace(ownerMTMS, "XUPDTERF", "Caught throwable " + exc + ".");
			// Something went wrong. Notify all known components of this.
			MessageText message;
			if (exc instanceof PIUpdateException) {
				PIUpdateException sqexc = (PIUpdateException) exc;
				message = sqexc.getMessageText();
			} else {
				// This exception object is only constructed, never thrown; the user sees the
				// generic MCL1724 message instead.
				new PIUpdateException(ERROR_EXPORT_GENERAL, exc);
				String key = new String("MCL1724");
				message = new MessageText("com/ibm/hwmca/base/res/message", key);
			}

			for (i = 0; i < updaters.length; i++) {
				if (updaters[i] != null) {
					UpdaterEvent event = new UpdaterEvent(updaters[i]);
					event.setCompletionStatus(4);
					event.setMessage(message);
					updaters[i].fireOperationCompleted(event);
					updaters[i].fireComponentOperationCompleted(event);
				}
			}
		}
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- exportUpdatesToMediaAsynchronously()");
	}

	/*****************************************************************************
	 * This method will synchronously copy fix pack files which need to be
	 * retrieved from an update repository to the a media path for the specified
	 * levels.
	 * 
	 ****************************************************************************/
	private void exportUpdatesToMediaSynchronously(File mountPoint, Collection levels, IRepositoryItem repository) throws HException {
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> exportUpdatesToMediaSynchronously()");
		// If a file is loaded from the media, write it to a temporary location
		// on tmp.
		// We then copy temporary location to the selected media and delete the
		// temporary files.
		try {
			// Replaces the shared exportStagingArea field, which the retrieve below uses as its
			// target directory, so the two calls must stay in this order.
			exportStagingArea = BaseFileControl.getFilePath("tmp");
		} catch (HException e) {
			TraceUtil.trace(ownerMTMS, "XUPDTERF", "Failed to set up export data area " + e);
			HException hexc = new PIUpdateException(ERROR_FINDING_EXPORT_DATA_AREA, e);
			throw hexc;
		}
		TraceUtil.trace(ownerMTMS, "XUPDTERD", "this.exportStagingArea=" + exportStagingArea);

		// Get a list of the files which must be copied.
		int whichRepository = repository.getReposType();
		TraceUtil.trace(ownerMTMS, "XUPDTERD", "whichRepository=" + whichRepository);
		// Passing forExporting=true skips staging cleanup and the LID update that would use the
		// null arrays.
		List fixPacks = retrieveUpdatesSynchronously(true, repository, levels, null, null, null);
		// Copy the files to the specified media path.
		Iterator counterOfStreams = fixPacks.iterator();
		while (counterOfStreams.hasNext()) {
			String fileName;
			// Repository type 3 files were never copied, so they are read from the update staging
			// area and left in place.
			if (whichRepository != 3) {
				fileName = exportStagingArea + (String) counterOfStreams.next();
			} else {
				// If it came from the Local Report Store, we cannot delete it.
				fileName = updateStagingArea + (String) counterOfStreams.next();
			}
			TraceUtil.trace(ownerMTMS, "XUPDTERF", "fileName=[" + fileName + "].");
			// Only the part after the last '/' is kept; with no '/' lastIndexOf gives -1 and the
			// whole name is used.
			int lastSlash = fileName.lastIndexOf("/");
			String destination = mountPoint + "/" + fileName.substring(lastSlash + 1);
			TraceUtil.trace(ownerMTMS, "XUPDTERF", "destination=[" + destination + "].");
			try {
				UpdateUtilities.copyFile(fileName, destination);
				TraceUtil.trace(ownerMTMS, "XUPDTERF", "Copying successful");
			} catch (IOException hexc) {
				HException exc = new PIUpdateException(ERROR_COPYING_EXPORT_FILES, hexc, destination);
				throw exc;
			} finally {
				// Runs even when the copy fails, so exported temporary copies never stay in tmp,
				// and files the copy loop never reached are left behind.
				if (whichRepository != 3) {
					// Delete the temporary file.
					File rpmFile = new File(fileName);
					rpmFile.delete();
				}
			}
		}
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- exportUpdatesToMediaSynchronously()");
	} // end of exportUpdatesToMediaSynchronously

	/*****************************************************************************
	 * This method gets called from PIUpdaterRsfResults as a result of the RETAIN
	 * retrieve request completing. That method wakes us up and we know the
	 * results by the content of the RsfResult.
	 * 
	 **/
	public void setRsfResult(RsfResult result) {
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> setRsfResult()");
		// notify() must run while holding the monitor that retrieveUpdatesSynchronously waits on,
		// and the result must be stored before it wakes.
		synchronized (this) {
			this.rsfResult = result;
			notify();
		}
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- setRsfResult()");
	}

}
