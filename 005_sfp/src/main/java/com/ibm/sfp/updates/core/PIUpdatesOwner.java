/*
 * Surveys a directory repository for fixpack files, records them in the repository, and sets the
 * level each updateable component could stage from it. A later step copies those components' cover
 * letters into the data area. Both steps hold reposLock. The cover-letter import reads the
 * repository remembered by the last survey, so getUpdateableComponents must run before
 * importStagableCoverLetters. Repository type 2 is one flat directory; type 6 is a directory whose
 * subdirectories each hold fixpacks; any other type is rejected.
 */
package com.ibm.sfp.updates.core;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.updates.UpdatesOwner;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

public class PIUpdatesOwner extends AbstractUpdatesOwner implements UpdatesOwner, PIUpdateErrorIds, PIUpdateDefines {
	public PIUpdatesOwner(ManagedObject target) throws HException {
		this(target, false);
	}

	/**
	 * forInfo is set before initOwner(target), so anything read during initialisation sees the
	 * caller's value.
	 */
	public PIUpdatesOwner(ManagedObject target, boolean forinfo) throws HException {
		Trace.trace("XUPDOWNT", "-> PIUpdatesOwner()");
		forInfo = forinfo;
		initOwner(target);
		Trace.trace("XUPDOWNT", "<- PIUpdatesOwner()");
	}

	/**
	 * initOwner is never called here, so no target is bound by this constructor.
	 */
	public PIUpdatesOwner() {
		Trace.trace("XUPDOWNT", "-> PIUpdatesOwner null constructor()");
		Trace.trace("XUPDOWNT", "<- PIUpdatesOwner()");
	}

	/**
	 * Return the list of PIUpdateableComponent components that are stagable from the repository.
	 */
	public List getUpdateableComponents(IRepositoryItem repository, boolean surveyIO) throws HException {
		if (surveyIO == true) {	// I/O is not surveyed for DPSM.
			Trace.trace("XUPDOWNF", "Will not survey I/O for DPSM");
			surveyIO = false;
		}
		Trace.trace("XUPDOWNT", "-> getUpdateableComponents()");
		String basePath;
		File mountPoint;
		updateableComponents = getUpdateableComponents();
		int whichRepository = repository.getReposType();
		Trace.trace("XUPDOWND", "whichRepository=" + whichRepository);

		synchronized(reposLock) {
			// An already surveyed repository skips the file listing and goes straight to setting
			// component levels.
			if (!repository.isSurveyComplete()) {
				// Get the list of fixpacks to be used as the input data.
				String[] fixpacks = null;
				PIFixPackFilter fpf = new PIFixPackFilter();
				fpf.setAllowXMLOnly(allowXMLOnlyForFilter);
				switch(whichRepository) {
					case 2:
						Trace.trace("XUPDOWND", "Surveying the Directory");
						basePath = repository.getLocation();
						mountPoint = new File(basePath);
						Trace.trace("XUPDOWNF", "Surveying directory " + basePath);
						// File.list returns null when basePath is not a readable directory, and
						// then nothing is added; an empty array adds an empty list.
						fixpacks = mountPoint.list(fpf);
						if (fixpacks != null) {
							repository.addToFixpackList(Arrays.asList(fixpacks), basePath);
						}
						break;
					case 6:
						String newpath;
						String[] dirs = null;
						basePath = repository.getLocation();
						Trace.trace("XUPDOWNF", "Recursively surveying the Directory " + basePath);
						mountPoint = new File(basePath);
						// Only immediate subdirectories accepted by PIDirectoryFilter are scanned,
						// one level deep, and fixpacks directly in basePath are not listed; with
						// subdirectories a and b, each fixpack found is recorded with the path
						// bldpath(basePath, a) or bldpath(basePath, b).
						dirs = mountPoint.list(new PIDirectoryFilter());
						if (dirs != null) {
							for (int j=0; j<dirs.length; j++) {
								newpath = TargetUtilities.bldpath(basePath, dirs[j]);
								mountPoint = new File(newpath);
								Trace.trace("XUPDOWNF", "Surveying directory " + newpath);
								fixpacks = mountPoint.list(fpf);
								if (fixpacks != null) {
									repository.addToFixpackList(Arrays.asList(fixpacks), newpath);
								}
							}
						}
						break;
					default:
						HException hexc = new PIUpdateException((short)-2046, "Repository passed " + whichRepository + " is invalid.", logErrorsAsInfo);
						throw hexc;
				}
			}

			// Set the stagable level of each component from the repository.
			ListIterator counterOfComponents = updateableComponents.listIterator();
			while (counterOfComponents.hasNext()) {
				PIUpdateableComponent component = (PIUpdateableComponent)counterOfComponents.next();
				// Each component derives its stagable level from the fixpack list collected in the
				// repository.
				component.setStagableLevel(repository);
			}

			// Remembered so that importStagableCoverLetters works on this repository without
			// taking one as an argument.
			lastRepository = repository;
		}
		Trace.trace("XUPDOWNT", "<- getUpdateableComponents(" + whichRepository + ")");
		return updateableComponents;
	}

	/**
	 * Copy the cover letters for the selected stagable fixpacks into the dataArea.
	 */
	protected void importStagableCoverLetters() throws HException {
		Trace.trace("XUPDOWNT", "->importStagableCoverLetters()"); //$NON-NLS-1$
		ListIterator counterOfComponents = updateableComponents.listIterator();

		synchronized(reposLock) {
			int whichRepository = lastRepository.getReposType();

			switch(whichRepository) {
				case 2:
				case 6:
					Trace.trace("XUPDOWND", "Importing cover letters from Media or Directory"); //$NON-NLS-1$
					while (counterOfComponents.hasNext()) {
						PIUpdateableComponent component = (PIUpdateableComponent)counterOfComponents.next();
						String coverLetterFile = component.getStagableCoverLetter();
						// A component with nothing stagable gives null and is skipped.
						if (coverLetterFile != null) {
							String filePath = lastRepository.getFixpackPath(coverLetterFile);
							// Paths are joined by plain string concatenation with no separator
							// added, so the source is the directory recorded during the survey
							// plus the file name, and the destination is dataArea plus the same
							// name.
							lastRepository.getFile(filePath + coverLetterFile, dataArea + coverLetterFile);
						}
					}
					break;
				default:
					// The error is logged by the exception but not thrown.
					new PIUpdateException((short)-2033, "Repository passed " + whichRepository + " is invalid.", logErrorsAsInfo);
					break;
			}
		}
		Trace.trace("XUPDOWNT", "<-importStagableCoverLetters()"); //$NON-NLS-1$
	}
}
