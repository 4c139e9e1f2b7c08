/*
 * Surveys one fixpack repository for a managed target, records what it finds on that repository,
 * and later imports the cover letters for the levels that can be staged. getUpdateableComponents
 * branches on the repository's type code (0 through 5) to list fixpacks from a remote survey,
 * local directories, the data area, an FTP site or an RSF request. It then stores the repository
 * in lastRepository and recomputes each component's stagable level. importStagableCoverLetters
 * reads lastRepository to pick its copy method. Both RSF paths submit a request and block on this
 * object's monitor until setRsfResult delivers the result, while reposLock serializes survey and
 * import.
 */
package com.ibm.sfp.updates.core;

import com.ibm.hwmca.base.updates.UpdateUtilities;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.rsf.RemoteSupportFacility;
import com.ibm.hwmca.fw.rsf.RsfManager;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.rsf.RsfResult;
import com.ibm.hwmca.fw.rsf.RsfResultDetails;
import com.ibm.hwmca.fw.util.FTP;
import com.ibm.hwmca.fw.util.FTPException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.updates.UpdatesOwner;
import com.ibm.sfp.p.rsf.FixpackDownloadRequestBody;
import com.ibm.sfp.p.rsf.FixpackListRequestBody;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.TreeSet;

public class PIUpdatesOwner extends AbstractUpdatesOwner implements UpdatesOwner, PIUpdateErrorIds, PIUpdateDefines {

	/**
	 * Result of the pending RSF request, written only by setRsfResult; null means no result has
	 * arrived, and it is cleared before each submit.
	 */
	protected RsfResult rsfResult;

	/**
	 * Delegates with forInfo set to false.
	 */
	public PIUpdatesOwner(ManagedObject target) throws HException {
		this(target,false);
	}

	/**
	 * forInfo is assigned before initOwner runs on the target.
	 */
	public PIUpdatesOwner(ManagedObject target, boolean forinfo) throws HException {
		super();
		Trace.trace("XUPDOWNT", "-> PIUpdatesOwner()");
		forInfo = forinfo;
		initOwner(target);
		Trace.trace("XUPDOWNT", "<- PIUpdatesOwner()");
	}

	/**
	 * Runs no initOwner, so no target is set up by this constructor.
	 */
	public PIUpdatesOwner() {
		super();
		Trace.trace("XUPDOWNT", "-> PIUpdatesOwner null constructor()");
		Trace.trace("XUPDOWNT", "<- PIUpdatesOwner()");
	}

	/**
	 * Returns the refreshed component list after surveying the repository if needed. surveyIO may
	 * be cleared for type codes 3 and 5, which skips the I/O survey at the end.
	 */
	@Override
	public List getUpdateableComponents(IRepositoryItem repository, boolean surveyIO) throws HException {
		Trace.trace("XUPDOWNT", "-> getUpdateableComponents()");

		// Refreshes the updateableComponents field; every later loop in this method and in
		// importStagableCoverLetters walks this field.
		updateableComponents = getUpdateableComponents();

		int whichRepository = repository.getReposType();
		Trace.trace("XUPDOWND", "whichRepository=" + whichRepository);

		// Type code 0 is surveyed on every call, even when the survey is marked complete. Other
		// types are skipped once complete, but the stagable levels below are still recomputed.
		synchronized (reposLock) {
			// Check for repository changed. If repository is unchanged, there's nothing to do
			if (!repository.isSurveyComplete() || whichRepository == 0) {
				List fixpackList = new ArrayList();
				String listOfFixpacks[] = null;
				switch (whichRepository) {
					case 0:
						Trace.trace("XUPDOWND", "Surveying the IBM website");

						// Let's go find a list of fixpacks that are available for the preloaded CEC/ICs
						Collection streamsRequested = new TreeSet();
						// Each component adds the first four characters of its EC number. The
						// TreeSet sorts these and drops repeats, so "AB12X" and "AB12Y" request
						// "AB12" once. An EC number shorter than four characters throws
						// StringIndexOutOfBoundsException.
						ListIterator comps = updateableComponents.listIterator();
						while (comps.hasNext()) {
							PIUpdateableComponent piUC = (PIUpdateableComponent) comps.next();
							String stream = piUC.getECNumber().substring(0, 4);
							Trace.trace("XUPDOWNF", "Adding " + stream + " to requested list");
							streamsRequested.add(stream);
						}
						SurveyAndImportHandler surveyHandler = SurveyAndImportHandler.getSurveyAndImportHandler();
						// The survey result is recorded with an empty path because it comes from
						// no local directory.
						fixpackList = surveyHandler.surveyRemoteSite(repository, streamsRequested);

						// Record the fixpacks found
						repository.addToFixpackList(fixpackList, "");

						break;
					case 1:
						// Add all the native fixpacks
						String mediaDir = repository.getLocation();
						File aFile = new File(mediaDir);
						Trace.trace("XUPDOWNF", "Surveying Media directory " + mediaDir);
						// File.list returns null when the path is not a readable directory, so
						// nothing is recorded in that case. Otherwise only names accepted by
						// PIFixPackFilter are recorded.
						listOfFixpacks = aFile.list(new PIFixPackFilter());
						if (listOfFixpacks != null) {
							repository.addToFixpackList(Arrays.asList(listOfFixpacks), mediaDir);
						}
						
						// Make sure mediaDir ends with a slash
						if (!mediaDir.endsWith("/")) {
							mediaDir = mediaDir + "/";
						}

						// Add all "discovery CD" fixpacks
						ListIterator listIter2 = repository.getDiscoveryCDDirs().listIterator();
						// Each discovery-CD subdirectory is listed and recorded under its own full
						// path. A missing subdirectory is skipped by the null check.
						while (listIter2.hasNext()) {
							String mediaDiscoveryDir = (String) listIter2.next();
							mediaDiscoveryDir = mediaDir + mediaDiscoveryDir;
							aFile = new File(mediaDiscoveryDir);
							Trace.trace("XUPDOWNF", "Surveying Media directory " + mediaDiscoveryDir);
							listOfFixpacks = aFile.list(new PIFixPackFilter());
							if (listOfFixpacks != null) {
								repository.addToFixpackList(Arrays.asList(listOfFixpacks), mediaDiscoveryDir);
							}
						}

						break;
					case 2:
						Trace.trace("XUPDOWND", "Surveying the Directory");
						String aDir = repository.getLocation();
						aFile = new File(aDir);
						Trace.trace("XUPDOWNF", "Surveying directory " + aDir);
						listOfFixpacks = aFile.list(new PIFixPackFilter());
						if (listOfFixpacks != null) {
							repository.addToFixpackList(Arrays.asList(listOfFixpacks), aDir);
						}
						break;				
					case 3:
						Trace.trace("XUPDOWND", "Hard drive selected. Reset stagable levels.");
						// Lists the local data area rather than a repository location.
						String directory = getDataArea();
						aFile = new File(directory);
						listOfFixpacks = aFile.list(new PIFixPackFilter());
						if (listOfFixpacks != null) {
							repository.addToFixpackList(Arrays.asList(listOfFixpacks), directory);
						}
						// Clearing the parameter stops the I/O microcode survey at the end of this
						// method.
						if (surveyIO) {
							Trace.trace("XUPDOWNF", "Will not survey I/O for Harddrive");
							surveyIO = false;
						}
						break;
					case 4:
						Trace.trace("XUPDOWND", "Surveying an FTP site");
						String ftpDir = repository.getDirPath();
						// The same local file in the data area receives each FTP listing. Each
						// processFileContents call therefore directly follows the ftpDir call
						// whose listing it reads.
						String ftpFile = dataArea + "ftp.fixpack.lst";
						
						// Add slash to end
						if (!ftpDir.endsWith("/")) {
							ftpDir = ftpDir + "/";
						}

						Trace.trace("XUPDOWNF", "Surveying FTP directory " + ftpDir);
						repository.ftpDir(ftpDir, ftpFile);
						
						// For a discovery CD, the root listing is processed first and then each
						// subdirectory in turn.
						if (repository.isDiscoveryCD()) {
							// Handle the discovery CD fixpacks
							repository.processFileContents(ftpDir, ftpFile);

							listIter2 = repository.getDiscoveryCDDirs().listIterator();
							while (listIter2.hasNext()) {
								String ftpDiscoveryDir = (String) listIter2.next();
								ftpDiscoveryDir = ftpDir + ftpDiscoveryDir;
								
								// A trailing slash is removed from the joined name, so "/fix/"
								// plus "disc1/" becomes "/fix/disc1".
								if (ftpDiscoveryDir.endsWith("/"))
								{
									ftpDiscoveryDir = ftpDiscoveryDir.substring(0, ftpDiscoveryDir.length() - 1);
								}
								
								Trace.trace("XUPDOWNF", "Surveying FTP directory " + ftpDiscoveryDir);
								repository.ftpDir(ftpDiscoveryDir, ftpFile);
								repository.processFileContents(ftpDiscoveryDir, ftpFile);
							}
						} 
						else 
						{
							repository.processFileContents(ftpDir, ftpFile);
						}
						break;				
					case 5:
						Trace.trace("XUPDOWND", "Surveying RETAIN");

						// Let's go find a list of fixpacks that are available for the preloaded CEC/ICs
						FixpackListRequestBody rsfRequestBody = new FixpackListRequestBody();
						rsfRequestBody.initializeMachineInformation();
						// Only the first component is consulted. An empty component list makes
						// get(0) throw IndexOutOfBoundsException.
						PIUpdateableComponent piUC2get = (PIUpdateableComponent) updateableComponents.get(0);

						// Ask for the list of fixpacks that can be downloaded for the preloaded CEC/IC EC numbers
						String ECNumber = null;
						ECNumber = piUC2get.getECNumber();
						// The model group is characters 2 and 3 of the EC number, so "AB12X" gives
						// "12".
						String modelGroup = ECNumber.substring(2, 4);
						Trace.trace("XUPDOWND", "Setiing modelGroup attribute to [" + modelGroup + "]");
						rsfRequestBody.putAttribute("Model Group", modelGroup);

						// Now invoke the RSF service
						RemoteSupportFacility rsf = RsfManager.getRsfManager().getConsoleRsf();
						// Starts as a non-null placeholder so that deregister in the catch block
						// has a key even if newRequestInstance fails.
						String rsfReqId = " ";

						boolean requestCompleted = false;
						try {
							RsfRequest rsfRequest = rsf.newRequestInstance(rsfRequestBody, "com.ibm.sfp.updates.core.PIUpdatesOwnerRsfResults", new LocalizableText("Download of fixpacks"));
							rsfReqId = rsfRequest.getId();
							// Maps the request id to this owner. setRsfResult is the method that
							// stores the result and wakes this thread.
							PIUpdatesOwnerMap.register(rsfReqId, this);

							// RSF is a non-blocking request so we wait for it to complete
							synchronized (this) {
								// The result is cleared and the request submitted while holding
								// the monitor. setRsfResult needs the same monitor, so a fast
								// result cannot slip in before wait starts and its notify cannot
								// be lost.
								rsfResult = null;
								rsfRequest.submit();
								int waitCount = 0; // Wait count after which we bail
								// Up to 60 waits of 60000 ms each, about an hour in all. A wakeup
								// with no result, or with a state other than 4 or 5, counts one
								// tick toward the limit.
								while (!requestCompleted && waitCount < 60) {
									// Wait 1 minute on each loop until either we get a response from the
									// Phone Server or we timeout.
									try {
										wait(60000); // Wait for 1 minute
										// States 4 and 5 are both treated as finished once the
										// result has arrived. The status code below decides success.
										switch (rsfResult == null ? 0 : rsfRequest.getState()) {
											case 5 :
											case 4 :
												requestCompleted = true;
												break;
											default :
												waitCount++;
										}
									} catch (InterruptedException exc) {
										// An interrupt ends the wait without counting a tick, so
										// repeated interrupts can extend the loop beyond 60 ticks.
										switch (rsfResult == null ? 0 : rsfRequest.getState()) {
											case 5 :
											case 4 :
												requestCompleted = true;
										}
									}
								}
							}
							// This throw and the two status throws below sit inside the try. The
							// catch block therefore wraps each of them in an
							// ERROR_RETAIN_FIXPACK_FAILURE exception.
							if (!requestCompleted) {
								HException aExc = new PIUpdateException(ERROR_RETAIN_FIXPACK_TIMEOUT, "Timeout occurred while trying to get fixpacks.", logErrorsAsInfo);
								PIUpdatesOwnerMap.deregister(rsfReqId);
								throw aExc;
							}

							// A status code of 1 means success. Code 5 gets its own message and
							// every other code reports the status message.
							int rsfReturnCode = rsfResult.getStatusCode();
							Trace.trace("XUPDOWNF", "rsfReturnCode = " + rsfReturnCode);
							Trace.trace("XUPDOWND", "this.rsfResult.RESULT_OK = " + 1);
							if (rsfReturnCode != 1) {
								Trace.trace("XUPDOWND", "rsfReturnCode looks like an error.");
								LocalizableText rsfReturnCodeMeaning[] = new LocalizableText[1];
								if (rsfReturnCode == 5) {
									rsfReturnCodeMeaning[0] = new LocalizableText("No phone server capable of handling retrieve.");
									HException aExc = new PIUpdateException(ERROR_OWNER_NO_PHONE_SERVER, "No phone server capable of handling retrieve.", rsfReturnCodeMeaning, logErrorsAsInfo);
									throw aExc;
								}
								
								HException hwmcaException = new PIUpdateException(ERROR_OWNER_RETAIN_FAILURE, "Retrieve from retain failed due to +" + rsfResult.getStatusMessage(), logErrorsAsInfo);
								throw hwmcaException;
							}
							Trace.trace("XUPDOWND", "rsfReturnCode looks good.");

							RsfResultDetails resultDetails = rsfResult.getDetails();
							// The list is read from the "Fixpack List" detail attribute. If that
							// attribute is missing, size() throws and the catch below wraps the
							// error.
							fixpackList = (List) resultDetails.getAttribute("Fixpack List");
							Trace.trace("XUPDOWND", "Got a list of fixpacks with " + fixpackList.size() + " entries.");
						} catch (Exception exc) {
							HException hwmcaException = new PIUpdateException(ERROR_RETAIN_FIXPACK_FAILURE, exc, logErrorsAsInfo);
							PIUpdatesOwnerMap.deregister(rsfReqId);
							throw hwmcaException;
						}

						// Record the fixpacks found
						repository.addToFixpackList(fixpackList, "");

						// Same effect as for the data area: the I/O survey is skipped.
						if (surveyIO) {
							Trace.trace("XUPDOWNF", "Will not survey I/O for RETAIN");
							surveyIO = false;
						}
						break;
				default:
					// Any type code outside 0 through 5 fails the survey before lastRepository or
					// any stagable level changes.
					HException hwmcaException = new PIUpdateException(ERROR_SURVEY_BAD_REPOSITORY, "Repository passed " + whichRepository + " is invalid.", logErrorsAsInfo);
					throw hwmcaException;
				}
			}

			// importStagableCoverLetters reads lastRepository to choose where cover letters come
			// from; setStagableLevel below imports them.
			lastRepository = repository;

			// Reset the staging level as determined by repository
			ListIterator counterOfComponents = updateableComponents.listIterator();
			// Each component's stagable level is recomputed against this repository, even when the
			// survey step above was skipped.
			while (counterOfComponents.hasNext()) {
				PIUpdateableComponent currentComponent = (PIUpdateableComponent) counterOfComponents.next();
				currentComponent.setStagableLevel(repository);
			}

			// Get the IO rules for the screen
			if (surveyIO) {
				// Runs only if surveyIO is still true, passing the current CEC power state and
				// cecMTMS.
				ioImpact.surveyIOMicrocode(repository, this.isCECPoweredOn(), cecMTMS);
			}

		}
		Trace.trace("XUPDOWNT", "<- getUpdateableComponents(" + whichRepository + ")");

		return updateableComponents;
	}


	/**
	 * Uses lastRepository, so getUpdateableComponents must have run first, or getReposType throws
	 * NullPointerException. The component iterator is created before reposLock is taken.
	 */
	@Override
	protected void importStagableCoverLetters() throws HException {
		Trace.trace("XUPDOWNT", "->importStagableCoverLetters()");

		ListIterator counterOfComponents = updateableComponents.listIterator();

		synchronized (reposLock) {
			int whichRepository = lastRepository.getReposType();
			switch (whichRepository) {
				case 0:
					Trace.trace("XUPDOWND", "Importing cover letters from the IBM website");
					// The XML file is in the data area. Copy it to the cover letter file.
					while (counterOfComponents.hasNext()) {
						PIUpdateableComponent currentComponent = (PIUpdateableComponent) counterOfComponents.next();
						String ecName = currentComponent.getECNumber();
						Trace.trace("XUPDOWND", "Looking for cover letter for EC number [" + ecName + "]");
						// The survey leaves an XML file per EC number in the data area, for
						// example "AB12X.xml". That file is copied to the component's cover letter
						// name in the same area.
						String xmlFileName = dataArea + ecName + ".xml";
						String coverLetterFileName = currentComponent.getStagableCoverLetter();
						// Components with no stagable cover letter are skipped in every branch.
						if (coverLetterFileName != null) {
							coverLetterFileName = dataArea + coverLetterFileName;
							try {
								UpdateUtilities.copyFile(xmlFileName, coverLetterFileName);
							} catch (IOException ioExc) {
								Trace.trace("XUPDOWNF", "Import of cover letter from website failed " + ioExc);
								HException aExc = new PIUpdateException(ERROR_IMPORT_COVER_LETTER_FROM_WEBSITE, ioExc, logErrorsAsInfo);
								throw aExc;
							}
						}
					}
					break;
				case 1:
				case 2:
					Trace.trace("XUPDOWND", "Importing cover letters from Media or Directory");
					// The cover letter path is located through the repository while
					// the file is copied into the data area.
					while (counterOfComponents.hasNext()) {
						PIUpdateableComponent currentComponent = (PIUpdateableComponent) counterOfComponents.next();
						
						// Get the cover letter name
						String coverLetterFileName = currentComponent.getStagableCoverLetter();
						if (coverLetterFileName != null) {
							// Import the cover letter
							String coverLetterDir = lastRepository.getFixpackPath(coverLetterFileName);
							lastRepository.getFile(coverLetterDir + coverLetterFileName, dataArea + coverLetterFileName);
						}
					}
					break;
				case 3:
					Trace.trace("XUPDOWND", "Hard drive selected. Nothing to import");
					break;
				case 4:
					Trace.trace("XUPDOWND", "Importing cover letters from an FTP site");
					// The cover letter path is located through the repository while
					// the file is copied into the data area.
					new FTP();
					while (counterOfComponents.hasNext()) {
						PIUpdateableComponent currentComponent = (PIUpdateableComponent) counterOfComponents.next();

						// Get the cover letter name
						String coverLetterFileName = currentComponent.getStagableCoverLetter();
						if (coverLetterFileName != null) {

							// Import the cover letter
							String coverLetterDir = lastRepository.getFixpackPath(coverLetterFileName);
							// Remote path is the recorded directory plus the name, and the local
							// target is the data area plus the same name.
							String getFile = coverLetterDir + coverLetterFileName;
							String putFile = dataArea + coverLetterFileName;
							try {
								// Host, user and password all come from lastRepository. The first
								// FTPException aborts the remaining components.
								FTP.get(lastRepository.getLocation(), lastRepository.getFTPUSER(), lastRepository.getFTPPW(), putFile, getFile, 2, 2);
							} catch (FTPException ftpExc) {
								Trace.trace("XUPDOWNF", "Import via FTP failed " + ftpExc);
								HException aExc = new PIUpdateException(ERROR_FTP_GET_COVER_LETTER, ftpExc, logErrorsAsInfo);
								throw aExc;
							}
						}
					}
					break;
				case 5:
					Trace.trace("XUPDOWND", "Importing cover letters from RETAIN");
					// All cover letter names are gathered into one download request instead of one
					// request per component.
					List coverLettersToProcess = new ArrayList();
					while (counterOfComponents.hasNext()) {
						PIUpdateableComponent currentComponent = (PIUpdateableComponent) counterOfComponents.next();
						String coverLetterFileName = currentComponent.getStagableCoverLetter();
						if (coverLetterFileName != null) {
							coverLettersToProcess.add(coverLetterFileName);
						}
					}

					// Set up RSF request block
					FixpackDownloadRequestBody rsfRequestBody = new FixpackDownloadRequestBody();
					rsfRequestBody.initializeMachineInformation();
					rsfRequestBody.setFixpackList(coverLettersToProcess);
					// The download is directed into the data area, where the other branches also
					// place cover letters.
					rsfRequestBody.putAttribute("Staging Directory", dataArea);

					// Now invoke the RSF service
					RemoteSupportFacility rsf = RsfManager.getRsfManager().getConsoleRsf();
					String rsfReqId = " ";

					boolean requestCompleted = false;
					try {
						RsfRequest rsfRequest = rsf.newRequestInstance(rsfRequestBody, "com.ibm.sfp.updates.core.PIUpdatesOwnerRsfResults", new LocalizableText("Retrieve of cover letter only"));
						rsfReqId = rsfRequest.getId();
						// Registered under the new request id so the result can reach this owner
						// through setRsfResult.
						PIUpdatesOwnerMap.register(rsfReqId, this);

						// RSF is a non-blocking request so we wait for it to complete.
						synchronized (this) {
							// Same ordering as in the survey: clearing the result and submitting
							// inside the monitor keeps a quick notify from being missed.
							rsfResult = null;
							rsfRequest.submit();
							int waitCount = 0; // Wait count after which we bail
							// At most 60 one-minute ticks; interrupts do not count a tick.
							while (!requestCompleted && waitCount < 60) {
								// Wait 1 minute on each loop until either we get a response from the
								// Phone Server or we timeout.
								try {
									wait(60000); // Wait for 1 minute
									switch (rsfResult == null ? 0 : rsfRequest.getState()) {
										case 5 :
										case 4 :
											requestCompleted = true;
											break;
										default :
											waitCount++;
									}
								} catch (InterruptedException exc) {
									switch (rsfResult == null ? 0 : rsfRequest.getState()) {
										case 5 :
										case 4 :
											requestCompleted = true;
									}
								}
							}
						}
						// As in the survey, the timeout and status exceptions thrown here are
						// caught below and wrapped as ERROR_IMPORT_COVER_LETTER_RETAIN_EXCEPTION.
						if (!requestCompleted) {
							HException aExc = new PIUpdateException(ERROR_RETAIN_IMPORT_COVER_LETTER_TIMEOUT, "Timeout occurred while trying to import cover letters.", logErrorsAsInfo);
							PIUpdatesOwnerMap.deregister(rsfReqId);
							throw aExc;
						}

						// Status 1 means success. On success, nothing else is checked, since the
						// files are expected in the data area.
						int rsfReturnCode = rsfResult.getStatusCode();
						Trace.trace("XUPDOWNF", "rsfReturnCode = " + rsfReturnCode);
						if (rsfReturnCode != 1) {
							LocalizableText rsfReturnCodeMeaning[] = new LocalizableText[1];
							if (rsfReturnCode == 5) {
								rsfReturnCodeMeaning[0] = new LocalizableText("No phone server capable of handling retrieve of cover letters.");
								Trace.trace("XUPDOWNF", rsfReturnCodeMeaning[0]);
								HException aExc = new PIUpdateException(ERROR_IMPORT_COVER_LETTER_NO_PHONE_SERVER, "No phone server capable of handling retrieve of cover letters.", rsfReturnCodeMeaning, logErrorsAsInfo);
								throw aExc;
							}
							HException hwmcaException = new PIUpdateException(ERROR_IMPORT_COVER_LETTER_RETAIN_FAILURE, "Retrieve of cover letters from retain failed due to +" + rsfResult.getStatusMessage(), logErrorsAsInfo);
							throw hwmcaException;
						}
					} catch (Exception exc) {
						HException hwmcaException = new PIUpdateException(ERROR_IMPORT_COVER_LETTER_RETAIN_EXCEPTION, exc, logErrorsAsInfo);
						PIUpdatesOwnerMap.deregister(rsfReqId);
						throw hwmcaException;
					}
			
					break;
				default:
					HException hwmcaException = new PIUpdateException(ERROR_IMPORT_COVER_LETTER_BAD_REPOSITORY, "Repository passed " + whichRepository + " is invalid.", logErrorsAsInfo);
			}
		}

		Trace.trace("XUPDOWNT", "<-importStagableCoverLetters()");
	}

	/**
	 * Assigns the result and wakes the waiting thread under the monitor that the survey and import
	 * loops wait on. notify wakes a single waiter, which matches one request pending per owner at
	 * a time.
	 */
	public void setRsfResult(RsfResult rsfResult) {
		Trace.trace("XUPDOWNT", "-> setRsfResult()");
		synchronized (this) {
			this.rsfResult = rsfResult;
			notify();
		}
		Trace.trace("XUPDOWNT", "<- setRsfResult()");
	}
}
