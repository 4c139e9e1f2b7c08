/*
 * Keeps one shared handler that records target machines, surveys their I/O microcode, downloads
 * the checked fixpacks and applies them, caching each step's result between calls. Targets go into
 * the survey lists. surveyIOMicrocode surveys them and then points the work lists at the same
 * lists. importIOMicrocode downloads the checked survey items once per survey, and
 * applyIOMicrocode applies them once per download. The flags link these steps: a new survey clears
 * the import cache and the apply flag, a download clears the apply flag, and an apply clears
 * surveyDone so the next survey call runs again. surveyRemoteSite and importFromWebsite work
 * separately on the web-site repository, caching the levels list and the streams already surveyed.
 */
package com.ibm.sfp.updates.core;

import com.ibm.hwmca.base.updates.UpdateUtilities;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class SurveyAndImportHandler implements PIUpdateErrorIds, PIUpdateDefines {
	private static final String TRACE_MASKT = "XUPDIOHT";
	private static final String TRACE_MASKF = "XUPDIOHF";
	private static final String TRACE_MASKD = "XUPDIOHD";
	/**
	 * Single instance created at class load and returned by getSurveyAndImportHandler, so every
	 * caller shares all the state below.
	 */
	private static SurveyAndImportHandler handler = new SurveyAndImportHandler();

	/**
	 * Set once applyIOMicrocode has run for the current download; a new survey or a new download
	 * clears it so the next apply acts again.
	 */
	private boolean applyDone;
	private IOSurveyResultsAPI api;
	private PIUpdateException applyException;
	/**
	 * Result of the last successful survey over all survey targets; null before the first survey
	 * or after one fails.
	 */
	private ResourceList entireIOSurvey;
	/**
	 * RPM file names downloaded by importIOMicrocode; null means nothing has been downloaded for
	 * the current survey.
	 */
	private ArrayList importIOList;
	private ArrayList importIOResults;
	private IRepositoryItem lastRepository;
	/**
	 * Owners stay parallel to the targets because addTarget appends an owner only when it appends
	 * a target, so index i of each list refers to the same machine.
	 */
	private List ownerListSurvey;
	private List ownerListWork;
	private ArrayList targetListSurvey;
	/**
	 * After setupTarget these are the survey list objects themselves, so adding a work target also
	 * adds a survey target until resetTarget replaces them.
	 */
	private ArrayList targetListWork;
	private boolean surveyDone;
	private List rpmsToImportFromWebsite;
	/**
	 * Streams already surveyed on the web site; cleared together with webLevels whenever the
	 * levels file is fetched again.
	 */
	private List firmwareStreamsSurveyed;
	private List webLevels = new ArrayList();

	public static SurveyAndImportHandler getSurveyAndImportHandler() {
		return handler;
	}

	private SurveyAndImportHandler() {
		firmwareStreamsSurveyed = new ArrayList();

		Trace.trace(TRACE_MASKT, "<> SurveyAndImportHandler()");
		this.targetListSurvey = new ArrayList();
		this.ownerListSurvey = new ArrayList();
		this.targetListWork = new ArrayList();
		this.ownerListWork = new ArrayList();
		this.surveyDone = false;
		this.importIOList = null;
		this.applyDone = false;
		// A failure here is only traced, leaving api null.
		try {
			this.api = new IOSurveyResultsAPI();
		} catch (HException hexc) {
			Trace.trace(TRACE_MASKF, "IOSurveyresultsAPI returned " + hexc);
		}
	}

	/**
	 * Assigns references, not copies, so both pairs of fields share the same lists afterwards.
	 */
	public void setupTarget() {
		Trace.trace(TRACE_MASKT, "<> setTarget()");
		this.targetListWork = this.targetListSurvey;
		this.ownerListWork = this.ownerListSurvey;
	}

	public void resetTarget() {
		Trace.trace(TRACE_MASKT, "<> resetTarget()");
		this.targetListWork = new ArrayList();
		this.ownerListWork = new ArrayList();
	}

	/**
	 * Leaves surveyDone unchanged, so a stored survey can still be reused until a target is added
	 * or the repository type changes.
	 */
	public void resetSurvey() {
		Trace.trace(TRACE_MASKT, "<> resetSurvey()");
		this.targetListSurvey = new ArrayList();
		this.ownerListSurvey = new ArrayList();
	}

	public void addTargetSurvey(String mtms, String name, AbstractUpdatesOwner owner) {
		Trace.trace(TRACE_MASKT, "<> addTargetSurvey(" + mtms + ")");

		addTarget(mtms, name, owner, this.targetListSurvey, this.ownerListSurvey);
		// Invalidates the stored survey even when the MTMS was already present and nothing was
		// added.
		this.surveyDone = false;
	}

	public void addTargetWork(String mtms, String name, AbstractUpdatesOwner owner) {
		Trace.trace(TRACE_MASKT, "<> addTargetWork(" + mtms + ")");

		// Unlike addTargetSurvey, this leaves surveyDone set.
		addTarget(mtms, name, owner, this.targetListWork, this.ownerListWork);
	}

	public void addTarget(String mtms, String name, AbstractUpdatesOwner owner) {
		Trace.trace(TRACE_MASKT, "<> addTarget(" + mtms + ")");

		addTargetSurvey(mtms, name, owner);
	}

	/**
	 * Appends the target and its owner only when no item already has the same MTMS; a duplicate
	 * leaves both lists unchanged, so the first owner given for an MTMS is kept.
	 */
	public void addTarget(String mtms, String name, AbstractUpdatesOwner owner, ArrayList localTargetList,
			List localOwnerList) {
		Trace.trace(TRACE_MASKT, "<> addTarget(" + mtms + ") with lists");

		boolean inList = false;

		ListIterator iterator = localTargetList.listIterator();
		while (iterator.hasNext()) {
			ResourceItem item = (ResourceItem) iterator.next();

			if (mtms.equals(item.getMTMS())) {
				inList = true;
				Trace.trace(TRACE_MASKF, "Target with MTMS " + mtms + " is already in the list.");
			}
		}
		if (!inList) {
			ResourceItem newItem = new ResourceItem(" ", 4, mtms, name);

			localTargetList.add(newItem);
			localOwnerList.add(owner);
		}
	}

	public MessageText applyIOMicrocode(String mtms) {
		Trace.trace(TRACE_MASKT, "-> applyIOMicrocode()");

		MessageText retMsg = null;

		synchronized (this) {
			// Without a survey there is nothing to apply, and null is returned.
			if (this.entireIOSurvey != null) {
				// Apply runs once per download; later calls only return the stored exception's
				// message, if any.
				if (this.applyDone == false) {
					// Makes the next surveyIOMicrocode call run a fresh survey.
					this.surveyDone = false;
					ArrayList selectedItems = new ArrayList();

					// Selection covers every checked item in the whole survey, not just those for
					// mtms; mtms only names the machine in the error message.
					List survey = this.entireIOSurvey.getResourceList();

					ListIterator iterator = survey.listIterator();

					while (iterator.hasNext()) {
						ResourceItem item = (ResourceItem) iterator.next();

						if (item.getChecked()) {
							selectedItems.add(item);
							Trace.trace(TRACE_MASKF, "Resource item [" + item.getRPMFILE() + "] was selected.");
						}
					}

					Trace.trace(TRACE_MASKF, "selectedItems.size()=" + selectedItems.size());

					if (selectedItems.size() != 0) {
						List results = new ArrayList();
						ListIterator resultsIterator;
						String errorStrings = null;

						results = this.api.applyIOMicrocode(selectedItems);

						this.applyException = null;

						resultsIterator = results.listIterator();
						while (resultsIterator.hasNext()) {
							ResourceItem nextItem = (ResourceItem) resultsIterator.next();
							String nextMessage;

							// A nonzero return code marks a failure; messages are joined with a
							// blank line between them, so failures "A" and "B" give "A\n\nB".
							if (0 != nextItem.getReturnCode()) {
								nextMessage = nextItem.getReturnMessage();
								Trace.trace(TRACE_MASKF, "Message [" + nextMessage + "] added to the list.");
								if (errorStrings == null) {
									errorStrings = nextMessage;
								} else {
									errorStrings = errorStrings + "\n\n" + nextMessage;
								}
							}
						}
						if (errorStrings != null) {
							LocalizableText[] parms = new LocalizableText[2];

							parms[0] = new LocalizableText(mtms);
							parms[1] = new LocalizableText(errorStrings);
							applyException = new PIUpdateException(ERROR_FAILURE_IO_MICROCODE, "Error applying I/O updates", parms);
						}
					}
					// Set even when nothing was checked and no API call was made.
					this.applyDone = true;
				}
				if (applyException != null) {
					retMsg = applyException.getMessageText();
				}
			} else {
				Trace.trace(TRACE_MASKF, "The survey of I/O microcode returned a null.");
			}
		}

		Trace.trace(TRACE_MASKT, "<- applyIOMicrocode()");
		return retMsg;
	}

	public ResourceList getEntireIOSurvey() {
		Trace.trace(TRACE_MASKT, "<> getEntireIOSurvey()");
		return this.entireIOSurvey;
	}

	public void setEntireIOSurvey(ResourceList resList) {
		Trace.trace(TRACE_MASKT, "<> setEntireIOSurvey()");
		Trace.trace(TRACE_MASKD, "setEntireIOSurvey resList: " + resList);
		this.entireIOSurvey = resList;
	}

	/**
	 * Downloads each named RPM plus an XML file named from the RPM's first seven characters, then
	 * copies each XML to a name matching its RPM; returns null on success, otherwise the joined
	 * download messages.
	 */
	public String importFromWebsite(ArrayList rpmNames, String directory, IRepositoryItem websiteRepository) throws HException {
		Trace.trace(TRACE_MASKT, "-> importFromWebsite");

		String errorStrings = null;
		ArrayList allNames = new ArrayList(rpmNames);
		ListIterator rpmIterator = rpmNames.listIterator();
		ListIterator resultsIterator;
		List results;

		while (rpmIterator.hasNext()) {
			String nextRpmName = (String) rpmIterator.next();
			// Names shorter than seven characters make substring throw; "N12345A.001.rpm" yields
			// "N12345A.xml", and RPMs sharing a prefix add the same XML name more than once.
			String ecName = nextRpmName.substring(0, 7);
			String xmlFileName = ecName + "." + "xml";
			Trace.trace(TRACE_MASKD, "Adding [" + xmlFileName + "] to the list.");
			allNames.add(xmlFileName);
		}

		results = this.api.downloadFixpack(websiteRepository, allNames, directory);

		resultsIterator = results.listIterator();
		while (resultsIterator.hasNext()) {
			APIDownloadError nextResult = (APIDownloadError) resultsIterator.next();

			if (0 != nextResult.getReturnCode()) {
				String nextMessage = nextResult.getReturnMessage();

				Trace.trace(TRACE_MASKD, "Message [" + nextMessage + "] added to the list.");
				if (errorStrings == null) {
					errorStrings = nextMessage;
				} else {
					// Here failures are joined with a single space.
					errorStrings = errorStrings + " " + nextMessage;
				}
			}
		}

		// Copies are made only when no download reported an error.
		if (errorStrings == null) {
			rpmIterator = rpmNames.listIterator();
			while (rpmIterator.hasNext()) {
				String nextRpmName = (String) rpmIterator.next();
				String ecName = nextRpmName.substring(0, 7);
				// The directory is joined by plain concatenation, so it must already end with a
				// separator.
				String xmlFileName = directory + ecName + "." + "xml";
				int lastDot = nextRpmName.lastIndexOf(".");
				// Replaces everything after the last dot with "xml": "N12345A.001.rpm" becomes
				// "N12345A.001.xml"; with no dot, lastDot is -1 and the name reduces to directory
				// plus "xml".
				String coverLetterName = directory + nextRpmName.substring(0, lastDot + 1) + "xml";

				try {
					UpdateUtilities.copyFile(xmlFileName, coverLetterName);
				} catch (IOException exc) {
					Trace.trace(TRACE_MASKF, "Import of cover letter from website failed " + exc);
					HException hexc = new PIUpdateException(ERROR_IMPORT_COVER_LETTER_FROM_WEBSITE2, exc);
					// The first failed copy ends the method; copies already made remain.
					throw hexc;
				}
			}
		}

		Trace.trace(TRACE_MASKT, "<- importFromWebsite()");
		return errorStrings;
	}

	/**
	 * Returns the download error messages for RPMs in the survey for mtms; the list is empty when
	 * none match or no survey exists.
	 */
	public List importIOMicrocode(String mtms) throws HException {
		Trace.trace(TRACE_MASKT, "-> importIOMicrocode()");

		List errorStrings = new ArrayList();

		synchronized (this) {
			if (this.entireIOSurvey != null) {
				// download only once per survey; later calls reuse the stored results
				if (this.importIOList == null) {
					ArrayList selectedItems = new ArrayList();

					List survey = this.entireIOSurvey.getResourceList();

					ListIterator iterator = survey.listIterator();

					while (iterator.hasNext()) {
						ResourceItem item = (ResourceItem) iterator.next();

						if (item.getChecked()) {
							selectedItems.add(item.getRPMFILE());
							Trace.trace(TRACE_MASKF, "Resource item [" + item.getRPMFILE() + "] was selected.");
						}
					}

					// Downloads from the repository of the last survey, passing only the RPM file
					// names of checked items.
					this.importIOResults = this.api.downloadFixpack(this.lastRepository, selectedItems);
					this.importIOList = selectedItems;
					// A new download makes the next applyIOMicrocode call apply again.
					this.applyDone = false;
				}

				// The download covered every machine, but the results are filtered again on each
				// call, so a machine sees only failures for its own RPMs.
				ListIterator resultsIterator = this.importIOResults.listIterator();
				while (resultsIterator.hasNext()) {
					APIDownloadError nextResult = (APIDownloadError) resultsIterator.next();

					if (0 != nextResult.getReturnCode()) {
						String rpmName = nextResult.getFileName();

						Trace.trace(TRACE_MASKD, "Is [" + rpmName + "] applicable to mtms [" + mtms + "]?");
						List mySurvey = this.entireIOSurvey.getResourceList(mtms);
						ListIterator iterator = mySurvey.listIterator();
						while (iterator.hasNext()) {
							ResourceItem item = (ResourceItem) iterator.next();
							String nextRPMName = item.getRPMFILE();

							Trace.trace(TRACE_MASKD, "Checking [" + nextRPMName + "].");

							// Names match case-insensitively, and each matching survey item adds
							// the message, so duplicate items add it more than once.
							if (rpmName.equalsIgnoreCase(nextRPMName)) {
								errorStrings.add(nextResult.getReturnMessage());
								Trace.trace(TRACE_MASKD, "Message [" + nextResult.getReturnMessage() + "] added to the list.");
							}
						}
					}
				}

			} else {
				Trace.trace(TRACE_MASKF, "The survey of I/O microcode returned a null.");
			}
		}

		Trace.trace(TRACE_MASKT, "<- importIOMicrocode()");
		return errorStrings;
	}

	/**
	 * Returns the survey entries for mtms, surveying all survey targets again only when needed;
	 * the list is empty when no survey result exists.
	 */
	public List surveyIOMicrocode(IRepositoryItem repository, String mtms) throws HException {
		List survey;

		Trace.trace(TRACE_MASKT, "-> surveyIOMicrocode(" + repository + ", " + mtms + ")");

		// A repository of a different type invalidates the stored survey; lastRepository is
		// assigned whenever surveyDone becomes true, so it is non-null here.
		if (this.surveyDone && this.lastRepository.getReposType() != repository.getReposType()) {
			this.surveyDone = false;
		}

		synchronized (this) {
			if (!(this.surveyDone) || this.entireIOSurvey == null) {
				try {
					this.entireIOSurvey = this.api.startSurvey(repository, this.targetListSurvey);
					this.applyDone = false;
					this.lastRepository = repository;
					// Forces importIOMicrocode to download again for the new survey.
					this.importIOList = null;
					this.surveyDone = true;
				} catch (Exception exc) {
					// The exception is swallowed; because the survey is now null, the next call
					// tries again.
					this.entireIOSurvey = null;
					Trace.trace(TRACE_MASKF, "Ignoring I/O microcode survey exception " + exc);
				}
			}
		}

		survey = new ArrayList();
		if (this.entireIOSurvey != null) {
			survey = this.entireIOSurvey.getResourceList(mtms);
		} else {
			Trace.trace(TRACE_MASKF, "The survey of I/O microcode returned a null.");
			Trace.trace(TRACE_MASKF, "The server may not be in Operating state.");
		}

		// Runs on every path, so after any survey call the work lists are the survey lists.
		this.setupTarget();

		Trace.trace(TRACE_MASKT, "<- surveyIOMicrocode(repository, mtms)");
		return survey;
	}

	/**
	 * Returns RPM file names, with ".rpm" appended, for requested streams not yet surveyed; while
	 * the repository reports its survey complete, streams returned earlier are not returned again.
	 */
	public List surveyRemoteSite(IRepositoryItem repository, Collection streamsRequested) throws HException {
		Trace.trace(TRACE_MASKT, "-> surveyRemoteSite()");
		String dataArea = BaseFileControl.getFilePath("iqzmsupd.dat");
		List survey = new ArrayList();

		synchronized (this) {

			// Fetching the levels file again restarts the stream bookkeeping, so every requested
			// stream is surveyed again.
			if (!repository.isSurveyComplete()) {

				// -- get levels file and create a list from the text
				firmwareStreamsSurveyed = new ArrayList();
				webLevels = new ArrayList();
				String levelsFileName = "levels.xml";
				Object returnObject = null;
				try {
					returnObject = this.api.getFileFromIBMWebsite(repository, levelsFileName, dataArea);
				} catch (Throwable exc) {
					PIUpdateException hexc = new PIUpdateException(ERROR_EXCEPTION_SURVEYING_WEBSITE, exc);
					throw hexc;
				}
				// Any APIDownloadError returned counts as a failure; its return code is not
				// checked.
				if (returnObject != null && returnObject instanceof APIDownloadError) {
					APIDownloadError error = (APIDownloadError) returnObject;
					String nextMessage = error.getReturnMessage();
					// Text after the first "~" is taken as the HTTP error; with no tilde, indexOf
					// gives -1 and the whole message is used.
					int tildeLoc = nextMessage.indexOf("~");
					String httpError = nextMessage.substring(tildeLoc + 1);

					Trace.trace(TRACE_MASKD, levelsFileName + " httpError = [" + httpError + "]");
					// "not found", in any case, becomes a file-not-found error naming levels.xml;
					// any other text becomes a general survey failure.
					if ("not found".equalsIgnoreCase(httpError)) {
						LocalizableText[] parms = new LocalizableText[1];
						parms[0] = new LocalizableText("(" + levelsFileName + ")");
						PIUpdateException hexc = new PIUpdateException(ERROR_WEBSITE_FILE_NOT_FOUND,
								nextMessage, parms);
						throw hexc;
					}
					PIUpdateException hexc = new PIUpdateException(ERROR_FAILURE_SURVEYING_WEBSITE,
							nextMessage);
					throw hexc;
				}

				WebLevelsInformation webLevelsInfo = new WebLevelsInformation(new File(dataArea + levelsFileName));
				// retrieves stored string data and prepares a list
				webLevels = webLevelsInfo.getLevels();
			}

			Trace.trace(TRACE_MASKF, "EC Streams available on website: " + webLevels);
			Trace.trace(TRACE_MASKF, "EC Streams already surveyed:     " + firmwareStreamsSurveyed);
			Trace.trace(TRACE_MASKF, "EC Streams requested by caller:  " + streamsRequested);

			// -- determine a list of the streams which haven't already been surveyed
			List streamsToSurvey = new ArrayList();
			ListIterator ecIterator = webLevels.listIterator();

			while (ecIterator.hasNext()) {
				String ecStream = (String) ecIterator.next();
				// Streams match the request by their first four characters, so a requested root
				// "ABCD" selects both "ABCD01" and "ABCD02"; shorter names make substring throw.
				String ecRoot = ecStream.substring(0, 4);

				if (!streamsRequested.contains(ecRoot)) {
					Trace.trace(TRACE_MASKD, "Stream " + ecStream + ". " + ecRoot + " was not requested by caller");
					continue;
				} else if (firmwareStreamsSurveyed.contains(ecStream)) {
					Trace.trace(TRACE_MASKD, "Stream " + ecStream + " was already surveyed");
					continue;
				} else {
					streamsToSurvey.add(ecStream);
					Trace.trace(TRACE_MASKD, "Stream " + ecStream + " needs to be surveyed");
				}
			}

			if (streamsToSurvey.size() > 0) {
				Trace.trace(TRACE_MASKF, "EC Streams to be surveyed: " + streamsToSurvey);
				String[] ecStreamNames = (String[]) streamsToSurvey.toArray(new String[streamsToSurvey.size()]);
				ArrayList bigSurvey = null;

				// -- get the list of RPM names in the website for the specified ec
				// streams
				try {
					// Each element is either an APIDownloadError, which is only traced, or an
					// ArrayList of RPM names without an extension.
					bigSurvey = this.api.getFixpackNames(repository, ecStreamNames, dataArea);
				} catch (Throwable exc) {
					PIUpdateException hexc = new PIUpdateException(ERROR_EXCEPTION_SURVEYING_WEBSITE, exc);
					throw hexc;
				}

				// -- transfer those to a new survey list (* add .rpm to the string)
				ListIterator surveyIterator = bigSurvey.listIterator();
				while (surveyIterator.hasNext()) {
					Object nextObject = surveyIterator.next();

					if (nextObject instanceof APIDownloadError) {
						APIDownloadError error = (APIDownloadError) nextObject;
						String nextMessage = error.getReturnMessage();

						Trace.trace(TRACE_MASKF, "Error message from survey was: " + nextMessage);
					} else {
						ArrayList littleSurvey = (ArrayList) nextObject;
						Iterator littleIterator = littleSurvey.iterator();

						while (littleIterator.hasNext()) {
							String nextRpm = (String) littleIterator.next();
							Trace.trace(TRACE_MASKD, "Adding RPM [" + nextRpm + "] to list.");
							survey.add(nextRpm + ".rpm");
						}
					}
				}

				// -- remember the streams surveyed so far
				this.firmwareStreamsSurveyed.addAll(streamsToSurvey);
				Trace.trace(TRACE_MASKF, "Streams surveyed so far: " + this.firmwareStreamsSurveyed);
			} else {
				Trace.trace(TRACE_MASKF, "No matching, unsurveyed streams found");
			}

		}

		Trace.trace(TRACE_MASKT, "<- SurveyAndImportHandler.surveyRemoteSite()");
		return survey;
	}
}
