package com.ibm.sfp.updates.core;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.updates.UpdatesOwner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

public class PIUpdater extends AbstractPIUpdater {
	public PIUpdater(UpdatesOwner owner) {
		super(owner);
	}

	/**
	 * Compatibility is judged against DPSM only.
	 */
	protected boolean isCompatibleWithSystemManager(CommonMarkerLID cml) {
		return (cml.isCompatibleWithDPSM());
	}

	/**
	 * No I/O microcode is applied by this updater.
	 */
	protected void applyIOMicrocode() throws HException {
		Trace.trace("XUPDTERT", "<> applyIOMicrocode()");
	}

	/**
	 * Copy the fixpacks for the given levels from the repository into the
	 * staging area and, unless exporting, complete the staging.  Returns the
	 * list of copied files.
	 */
	public List retrieveUpdatesSynchronously(boolean forExporting, IRepositoryItem repository, Collection levels, PIUpdater[] updaters, List[] updaterLevels, List allComponents) throws HException {
		Trace.trace("XUPDTERT", "-> retrieveUpdatesSynchronously()");
		String targetDirectory;
		HException savedExc = null;
		ArrayList fixpacksAndCoverLetters;
		// Reset so no message from an earlier retrieval is left behind.
		importMessage = null;	// Clear any previous import message.

		// An empty level collection fails before any staging work or locking is done.
		if (levels.size() == 0) {
			HException hexc = new PIUpdateException((short)-1914, "No updates are available to be retrieved from this source"); //$NON-NLS-1$
			throw hexc;
		}

		targetDirectory = null;

		if (forExporting) {
			targetDirectory = exportStagingArea;
		} else {
			targetDirectory = updateStagingArea;
		}

		fixpacksAndCoverLetters = new ArrayList();
		try {
			// Holding rpmLock across cleanup, copy and staging keeps retrievals from interleaving
			// in the staging areas.
			synchronized(rpmLock) {
				int whichRepository = repository.getReposType();

				// Only a real staging clears the staging area first; an export leaves it as it is.
				if (!forExporting) {
					// Clean up the staging area before retrieving
					cleanupStagingArea(levels, whichRepository, true);
				}

				// Get the list of fixpacks and cover letters to copy.
				fixpacksAndCoverLetters = getFixpackList(repository, levels, targetDirectory);
				ListIterator counterOfFiles = fixpacksAndCoverLetters.listIterator();
				switch(whichRepository) {
					// Only repository types 2 and 6 are supported; any other type fails with
					// -1979.
					case 2:
					case 6:
						Trace.trace("XUPDTERD", "Import from media or directory"); //$NON-NLS-1$
						while (counterOfFiles.hasNext()) {
							String fileName = (String)counterOfFiles.next();
							String remoteFilePath = repository.getFixpackPath(fileName);
							// The target directory and fixpack path are joined by plain
							// concatenation, so each must end with a separator.
							String destFileName = targetDirectory + fileName;
							String sourceFileName = remoteFilePath + fileName;
							repository.getFile(sourceFileName, destFileName);
						}
						Trace.trace("XUPDTERD", "fixpacksAndCoverLetters.size()=" + fixpacksAndCoverLetters.size()); //$NON-NLS-1$
						// When there is nothing to copy, the staging steps are skipped and the
						// empty list is returned.
						if (fixpacksAndCoverLetters.size() != 0) {
							if (!forExporting) {
								completeStaging(fixpacksAndCoverLetters);
								// Verify that the firmware of all components is compatible before completing this step
								isFirmwareCompatible(allComponents);
								// updaters and updaterLevels are parallel arrays, and null entries
								// in updaters are skipped.
								for (int j=0; j<updaters.length; j++) {
									if (updaters[j] != null) updaters[j].copyAllLIDs(updaterLevels[j]);
								}

								// Clean up the staging area after staging
								cleanupStagingArea(levels, whichRepository, false);
							}
						}
						break;
					default:
						HException hexc = new PIUpdateException((short)-1979, "Repository passed " + whichRepository + " is invalid."); //$NON-NLS-1$ //$NON-NLS-2$
						throw hexc;
				}
			}
		} catch (Throwable t) {
			Trace.trace("XUPDTERF", "Caught throwable: ", t ); //$NON-NLS-1$
			if (t instanceof HException) {
				savedExc = (HException)t;
			} else {
				savedExc = new PIUpdateException((short)-1897, t);
			}
		} finally {
			// Notify the updaters of the failure.
			if (savedExc != null) {
				commonFrameNotifyUpdaters(savedExc);
			}
		}

		// The exception is rethrown only after the updaters are notified, outside the lock.
		if (savedExc != null) {
			throw savedExc;
		}

		Trace.trace("XUPDTERT", "<- retrieveUpdatesSynchronously()");
		return fixpacksAndCoverLetters;
	}

	/**
	 * Exporting to media is not done by this updater; does nothing.
	 */
	public void exportUpdatesToMediaAsynchronously(File mountPoint, Collection levels, IRepositoryItem repository, PIUpdater[] updaters, List components) {
		Trace.trace("XUPDTERT", "<> exportUpdatesToMediaAsynchronously()");
	}
}
