package com.ibm.sfp.updates.ui;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorDelegate;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.updates.core.FtpSiteData;
import com.ibm.sfp.updates.core.RepositoryItem;
import com.ibm.sfp.updates.core.SurveyAndImportHandler;

import java.util.Hashtable;
import java.util.Map;

/**
 * Drives the Change Internal Code flow as a chain of modal panels. Each panel handler sets
 * currentPanel to the handler that gets the next request, then posts a tagged request ("inband",
 * "repos", "ftp", "refresh", "main", "terminate") that service() routes on. ViewSystemInfoTasklet
 * subclasses this class and starts directly at the repository panel.
 */
public class ChangeInternalCodeTasklet extends AbstractManageLICPanel {

	//trace mask
	private static final String TRACE_MASKT = "XUPDCITT"; // tasklet
	private static final String TRACE_MASKF = "XUPDCITF"; // field
	private static final String TRACE_MASKD = "XUPDCITD"; // details

	/**
	 * Taken from getRedirectData() before super.init() runs, so switchTasklet() can pass on the
	 * same redirect data the task was launched with.
	 */
	private Object savedRedirectData;
	/**
	 * Holds the value of the "action" radio button from the main panel. Routing relies only on its
	 * suffix: "WizardItem", "SysInfoItem" or "AdvancedItem". It starts empty so endsWith() calls
	 * never see null before the main panel answers.
	 */
	private String savedActionButton = "";
	/**
	 * Filled by getFtpBean() and restored by any ChangeFtpPanel command other than OK. It stays
	 * empty if the path lookup fails.
	 */
	private String defaultPath = "";
	/**
	 * Set by the OK button of the change-directory panel. service() pushes it into FtpPanel when
	 * the "refresh" request comes back.
	 */
	private String changedFtpSite = ""; //updated in change dir panel
	private boolean isUserCanceledFTP = false;
	private boolean isUserCanceledRepos = false;

	private static FrameworkClassLogInfo classLogInfo =
			new FrameworkClassLogInfo((byte) 2,
					"ChangeInternalCodeTasklet");
	
	protected LocalizableText busyTitle;
	
	private boolean isViewSystemInfoTasklet = false;

	public ChangeInternalCodeTasklet() {
		Trace.trace(TRACE_MASKT, "-> ChangeInternalCodeTasklet constructor");
		setExplicitTerminate(true);
		
		busyTitle = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "CHANGE_INT_CODE_TITLE");
			
		// The subclass test runs in this superclass constructor, so the flag is already correct
		// before init() or service() reads it.
		isViewSystemInfoTasklet = false;
		if (this instanceof ViewSystemInfoTasklet) {
			Trace.trace(TRACE_MASKF, " [ChangeInternalCodeTasklet.ctor()] This is ViewSystemInfoTasklet.");
			isViewSystemInfoTasklet = true;
		}
		Trace.trace(TRACE_MASKT, "<- ChangeInternalCodeTasklet constructor");
	}

	public void init(Object initData) throws TaskletException {
		Trace.trace(TRACE_MASKT, "-> ChangeInternalCodeTasklet.init("+
				(initData == null ? "null" : initData.getClass().getName()) + ")");

		//Save off the redirect data, if any.
		savedRedirectData = getRedirectData();
		Trace.trace(TRACE_MASKF, "ChangeInternalCodeTasklet.init() redirectData=" +
				(savedRedirectData == null ? "null" : savedRedirectData.getClass().getName()));

		// The redirect data is read before this call on purpose. super.init() comes first after
		// that, and the survey reset follows.
		super.init(initData);

		//Clear any cached survey data.
		SurveyAndImportHandler saih = SurveyAndImportHandler.getSurveyAndImportHandler();
		// Clears survey results left from an earlier launch so this run starts from fresh data.
		saih.resetSurvey();

		Trace.trace(TRACE_MASKT, "<- ChangeInternalCodeTasklet.init()");
	}

	private PanelHandler MainPanelHandler = new PanelHandler() {
		public void service(PanelTaskletRequest request, PanelTaskletResponse response)
				throws TaskletException {

			Trace.trace(TRACE_MASKT, "-> ChangeInternalCodeTasklet.MainPanelHandler");

			try {
				// A dispose or cancel of the main panel ends the whole task, not just the panel.
				if (request.isDisposed() || request.isCanceled()) {

					//User is canceling the tasklet.  Terminate.
					Trace.trace(TRACE_MASKF, " [MainPanelHandler.service()] "+
							"Terminate task because the main panel is being disposed.");
					response.terminate();

				} else {

					//Switch is set.. let's see what operation to perform...
					savedActionButton = (String) request.getData("action");
					Trace.trace(TRACE_MASKF, " [MainPanelHandler.service()] " +
							"The selected action radio button is '"+savedActionButton+"'");

					// The SysInfoItem choice skips the out-of-band check, so it always counts as
					// out-of-band here.
					boolean allOutOfBand = true;
					// Only the update wizard and the advanced features need every target
					// out-of-band. checkOutOfBand(false) only checks and does not reconfigure.
					if (savedActionButton.endsWith("WizardItem") ||
							savedActionButton.endsWith("AdvancedItem") ) {
						//Verify that this HMC is exclusively targeting targets that support OOB.
						allOutOfBand = checkOutOfBand(false);
					}
					
					if (allOutOfBand == false) {
						Trace.trace(TRACE_MASKD, " [MainPanelHandler.service()] "+
							"Display Inband message panel");
						currentPanel = InbandMsgPanelHandler;
						// The answer to this panel comes back to service() as an "inband" request,
						// posted by InbandMsgPanelHandler.
						response.openModalChild("com.ibm.sfp.updates.ui.res.FirmwareRes", "InbandMsgPanel",
								new InbandMsgBean());
					} else {
						
						if ( savedActionButton.endsWith("WizardItem")  || 
							 savedActionButton.endsWith("SysInfoItem")) {
							//Whether Code Update or RealTime Data, we now try to
							// get the repository info from the user:
							currentPanel = MainReposPanelHandler;
							response.openModalChild("com.ibm.sfp.updates.ui.res.FirmwareRes", "MainReposPanel",
									getMainReposBean());
							
						} else {
							//ADV Features option selected.  Go directly to the tasklet...
							Trace.trace(TRACE_MASKD, " [MainPanelHandler.service()] "+
									"Redirect to the Adv Features tasklet.");
							// Only the AdvancedItem choice gets here, so switchTasklet() redirects
							// to AdvFeaturesTasklet.
							switchTasklet(response);
						}
					}
				}

			} catch (Throwable t) {
				displayErrorAndTerminate(t, CHANGE_INTERNAL_TASKLET_SERVICE_ERROR2, response);
			}
			Trace.trace(TRACE_MASKT, "<- ChangeInternalCodeTasklet.MainPanelHandler");
		}

	};

	private PanelHandler MainReposPanelHandler = new PanelHandler() {
		public void service(PanelTaskletRequest request, PanelTaskletResponse response)
				throws TaskletException {

			Trace.trace(TRACE_MASKT, "-> ChangeInternalCodeTasklet.MainReposPanelHandler");

			try {
				if (request.isDisposed() || request.isCanceled()) {

					//User is canceling the panel.
					//No cleanup to do, return to the main panel.
					Trace.trace(TRACE_MASKF, " [MainReposPanelHandler.service()] "+
							"Dispose repos panel because user has canceled.");
					
					// When running inside View System Info, canceling the repository panel also
					// queues a "terminate" request, because there is no main panel to fall back
					// to.
					terminateIfViewSystemInfoTasklet();
					
					isUserCanceledRepos = true;
					currentPanel = MainPanelHandler;
					response.dispose();
					
				} else {

					//We have the repos info from user.  Back up.  Post actions.
					setupRepositoryItem(request);
					isUserCanceledRepos = false;					

					//Continuation of this processing happens when the posted
					// request comes back to service().
					PanelTaskletRequest reposRequest = new PanelTaskletRequest();
					reposRequest.setData("repos", "repos");
					try {
						String target = "MainPanel";
						// The ViewSystemInfo flow never opens MainPanel, so the request is posted
						// with a null target instead.
						if (isViewSystemInfoTasklet)
							target = null;
						Trace.trace(TRACE_MASKD, " [MainReposPanelHandler.service()] "+
								"post DATA_REPOS_RETURN");
						postRequest(target, reposRequest);

					} catch (TaskletException te) {
						Trace.trace(TRACE_MASKD, " [MainReposPanelHandler.service()] "+
								"caught exception trying to post request: " + te);
						// If posting fails, the panel still closes but the flow does not go on.
						// The failure is only logged.
						logException(te);
					}

					//Now back up the integration chain so we can re-dispatch to our new panel
					currentPanel = MainPanelHandler;
					// Dispose comes after the post. The posted request reaches service() once this
					// modal child has unwound.
					response.dispose();
				}

			} catch (Throwable t) {
				displayErrorAndTerminate(t, CHANGE_INTERNAL_TASKLET_SERVICE_ERROR3, response);
			}
			Trace.trace(TRACE_MASKT, "<- ChangeInternalCodeTasklet.MainReposPanelHandler");
		}
	};

	private PanelHandler InbandMsgPanelHandler = new PanelHandler() {
		public void service(PanelTaskletRequest request, PanelTaskletResponse response)
				throws TaskletException {

			Trace.trace(TRACE_MASKT, "-> ChangeInternalCodeTasklet.InbandMsgPanelHandler.service()");

			try {

				if (request.isDisposed() || request.isCanceled()) {

					Trace.trace(TRACE_MASKF, " [InbandMsgPanelHandler.service()] "+
							"Dispose the panel and return to the main Change Internal Code panel.");
					// Cancel is stored, not acted on here. service() terminates the task when it
					// sees the "inband" request with this flag set.
					isUserCanceledInband = true;

				} else {

					String command = (String) request.getData("command");
					Trace.trace(TRACE_MASKF, " [InbandMsgPanelHandler.service()] "+
							"The Button Command is '"+command+"'");
					
					// Any button other than cancel counts as consent. The command value is only
					// traced, and checkOutOfBand(true) tries to reconfigure the targets.
					Trace.trace(TRACE_MASKF, "User wants to reconfigure targets with in-band updating to be out-of-band.");
					if ( checkOutOfBand(true) ) {

						Trace.trace(TRACE_MASKF, " [InbandMsgPanelHandler.service()] "+
								"Reconfigured all targets for out-of-band.");
						isUserCanceledInband = false;
					} else {

						Trace.trace(TRACE_MASKF, " [InbandMsgPanelHandler.service()] "+
								"Problem reconfiguring for out-of-band. Dispose panel and "+
								"return to the main Change Internal Code panel.");
						isUserCanceledInband = true;
					}
				}

				//Back up the integration chain and redispatch
				PanelTaskletRequest inbandRequest = new PanelTaskletRequest();
				// This request is posted on every path, including cancel, so service() always gets
				// the "inband" follow-up that decides whether to continue or terminate.
				inbandRequest.setData("inband", "inband");
				try {
					Trace.trace(TRACE_MASKD, " [InbandMsgPanelHandler.service()] "+
							"post DATA_INBAND_RETURN");
					postRequest("MainPanel", inbandRequest);

				} catch (TaskletException te) {
					Trace.trace(TRACE_MASKT, " [InbandMsgPanelHandler.service()] "+
							"caught exception trying to post request: " + te);
					logException(te);
				}

				currentPanel = MainPanelHandler;
				response.dispose();

			} catch (Throwable t) {
				displayErrorAndTerminate(t, CHANGE_INTERNAL_TASKLET_SERVICE_ERROR4, response);
			}
			Trace.trace(TRACE_MASKT, "<- ChangeInternalCodeTasklet.InbandMsgPanelHandler.service()");
		}
	};

	private PanelHandler FtpPanelHandler = new PanelHandler() {
		public void service(PanelTaskletRequest request, PanelTaskletResponse response)
				throws TaskletException {

			Trace.trace(TRACE_MASKT, "-> ChangeInternalCodeTasklet.FtpPanelHandler.service()");

			try {

				if (request.isDisposed() || request.isCanceled()) {

					//User is canceling the panel.
					//No cleanup to do, return to the main repos panel.
					Trace.trace(TRACE_MASKF, " [FtpPanelHandler.service()] "+
							"Dispose FTP panel because user has canceled.");
					isUserCanceledFTP = true;
					currentPanel = MainReposPanelHandler;
					// Cancel steps back to the repository panel by replacing this panel. Unlike
					// the other handlers, it does not dispose.
					response.replace("com.ibm.sfp.updates.ui.res.FirmwareRes", "MainReposPanel",
							getMainReposBean());

				} else {

					String command = (String) request.getData("command");
					Trace.trace(TRACE_MASKF, " [FtpPanelHandler.service()] The selected command button is '"+command+"'");

					// Any command that does not end in "ChangeButton" is treated as OK.
					if (command.endsWith("ChangeButton")) {

						//The user has indicated that they want to change the
						//  directory default.  Invoke the change panel.
						Trace.trace(TRACE_MASKF, " [FtpPanelHandler.service()] "+
								"The User Selected the Change Directory Button");
						currentPanel = ChangeFTPPanelHandler;
						ChangeFTPBean bean = new ChangeFTPBean();
						bean.setDirectoryEdit((String) request.getData("directory"));
						response.openModalChild("com.ibm.sfp.updates.ui.res.FirmwareRes",
								"ChangeFtpPanel", bean);

					} else {

						// OK button has been selected.  Validate the credentials and
						// if successful return to main panel.
						Trace.trace(TRACE_MASKF, " [FtpPanelHandler.service()] "+
								"OK Button selected");

						//- Process the got back data response.

							String site = (String) request.getData("site");
							// Site, user, password and directory are all written to the shared
							// RepositoryItem before validation. Failed credentials stay stored
							// until the user submits again.
							targetUtilities.getRepositoryItem().setLocation(site);
							
							Trace.trace(TRACE_MASKF, " [FtpPanelHandler.service()] "+
									"The FTP site is '"+site+"'");

							String user = (String) request.getData("id");
							targetUtilities.getRepositoryItem().setFTPUSER(user);
							
							Trace.trace(TRACE_MASKF, " [FtpPanelHandler.service()] "+
									"The FTP user ID is '"+user+"'");

							String pw = (String) request.getData("password");
							targetUtilities.getRepositoryItem().setFTPPW(pw);
									
							String directory = (String) request.getData("directory");
							targetUtilities.getRepositoryItem().setDirPath(directory);
							Trace.trace(TRACE_MASKF, " [FtpPanelHandler.service()] "+
									"The FTP directory is '"+directory+"'");

						//Save off the FTP site data for the next time the task is launched:
						FtpSiteData ftpData = new FtpSiteData().getSiteData();
						if (ftpData == null) ftpData = new FtpSiteData();
						ftpData.setSiteData(site, user, directory);

						//Now get and place in the utilities class the status of the Disc Discovery button
						//   (it is being transmitted as an object)
						Boolean isDiscoveryCD = (Boolean) request.getData("toggle");
						// Assumes "toggle" arrives as a Boolean object. A different type would
						// throw ClassCastException here.
						targetUtilities.getRepositoryItem().setDiscoveryCD(isDiscoveryCD);

						Trace.trace(TRACE_MASKF, " [FtpPanelHandler.service()] "+
								"The Discovery CD toggle status is: " + isDiscoveryCD);

						
						boolean credentialsGood = false;
						try {
							// Validation runs against the values just stored in the
							// RepositoryItem, so it has to come after the setters above.
							targetUtilities.validateFtpRepositoryCredentials();
							credentialsGood = true;

						} catch (HException xcptn){
							Trace.trace(TRACE_MASKF, "Failed to validate FTP credentials: ", xcptn);
							displayException(xcptn, ERROR_FTP_LOGIN_FAIL);
							// On failure the FTP panel stays open and currentPanel is unchanged,
							// so the user can correct the entries and resubmit.
							response.noAction();
						}
						
						if (credentialsGood) {	
							// 	Send an asynch request for what needs to occur next
							//  (this is almost always a switch to some other tasklet).

							isUserCanceledFTP = false;
							PanelTaskletRequest subtaskRequest = new PanelTaskletRequest();
							subtaskRequest.setData("ftp", "ftp");
							try {
								//When this is viewSysInfo case, then we can't go to MainPanel
								String target = "MainPanel";
								// Same rule as in the repository panel: with no MainPanel in the
								// ViewSystemInfo flow, the target is null.
								if (isViewSystemInfoTasklet)
									target = null;
								Trace.trace(TRACE_MASKD, " [FtpPanelHandler.service()] "+
										"post DATA_FTP_RETURN");
								postRequest(target, subtaskRequest);

							} catch (TaskletException te) {
								Trace.trace(TRACE_MASKD, " [FtpPanelHandler.service()] "+
										"caught exception trying to post request: " + te);
								logException(te);
							}
	
							//Now back up the integration chain so we can re-dispatch to our new panel
							currentPanel = MainPanelHandler;
							response.dispose();
						}
					}
				}

			} catch (Throwable t) {
				displayErrorAndTerminate(t, CHANGE_INTERNAL_TASKLET_SERVICE_ERROR5, response);
			}
			Trace.trace(TRACE_MASKT, "<- ChangeInternalCodeTasklet.FtpPanelHandler.service()");
		}

	};

	private PanelHandler ChangeFTPPanelHandler = new PanelHandler() {
		public void service(PanelTaskletRequest request, PanelTaskletResponse response)
				throws TaskletException {

			Trace.trace(TRACE_MASKT, "-> ChangeInternalCodeTasklet.ChangeFTPPanelHandler.service()");

			try {
				// This fires on cancel and also when the panel is disposed after OK. Either way,
				// control goes back to the FTP panel handler.
				if (request.isDisposed() || request.isCanceled()) {

					//User is canceling or OK btn processed.
					//No cleanup to do, return to the main panel.
					Trace.trace(TRACE_MASKF, " [ChangeFTPPanelHandler.service()] "+
							"Dispose the panel and return to the main FTP Panel");
					currentPanel = FtpPanelHandler;
					response.dispose();

				} else  {

					String command = (String) request.getData("command");
					Trace.trace(TRACE_MASKF, " [ChangeFTPPanelHandler.service()] "+
							"The selected command button is '"+command+"'");

					if (command.endsWith("OKButton")) {

						//The temporary change will affect the main panel
						boolean correctInfo = true;
						Trace.trace(TRACE_MASKF, " [ChangeFTPPanelHandler.service()] "+
								"The User Selected the OK Button");

						// Stored before the refresh request is posted. service() sends this value
						// to FtpPanel when "refresh" arrives.
						changedFtpSite = (String) request.getData("field");
						Trace.trace(TRACE_MASKF, " [ChangeFTPPanelHandler.service()] "+
								"The FTP address entered is: '" + changedFtpSite + "'");

						// If the entry is not valid, return NO_ACTION
						//  so that the panel data does not get transmitted back.
						if (correctInfo) {

							//A valid value has been provided by user.
							Trace.trace(TRACE_MASKF, " [ChangeFTPPanelHandler.service()] "+
									"A valid address provided, proceed." +
									"  Dispose this panel.");

							//Ask service() to refresh the FTP panel with the new value.
							PanelTaskletRequest refreshRequest = new PanelTaskletRequest();
							refreshRequest.setData("refresh", "refresh");
							try {

								Trace.trace(TRACE_MASKD, " [ChangeFTPPanelHandler.service()] "+
										"post DATA_REFRESH");
								// The request targets FtpPanel, which is the panel that needs the
								// new directory value, not MainPanel.
								postRequest("FtpPanel", refreshRequest);

							} catch (TaskletException te) {
								Trace.trace(TRACE_MASKD, " [ChangeFTPPanelHandler.service()] "+
										"caught exception: " + te);
								te.printStackTrace();
							}

							currentPanel = FtpPanelHandler;
							response.dispose();

						} else {

							Trace.trace(TRACE_MASKF, " [ChangeFTPPanelHandler.service()] "+
									"Address provided not valid; have user try again (no action)");
							response.noAction();
						}

					} else {

						//Any other command restores the default path.
						response.update("ChangeFtpPanel", defaultPath);
					}
				}

			} catch (Throwable t) {
				displayErrorAndTerminate(t, CHANGE_INTERNAL_TASKLET_SERVICE_ERROR6, response);
			}
			Trace.trace(TRACE_MASKT, "<- ChangeInternalCodeTasklet.ChangeFTPPanelHandler.service()");
		}
	};

	/**
	 * Handles the initial request and the data posted by the panel handlers;
	 * anything else is passed to the current panel handler.
	 */
	public void service(PanelTaskletRequest request, PanelTaskletResponse response)
			throws TaskletException {

		Trace.trace(TRACE_MASKT, "-> ChangeInternalCodeTasklet.service()");

		try {
			if (request.isInitialRequest()) {
			
				// The busy dialog stays up while the targets are resolved and their owners and
				// component lists are built. It is closed just before the first panel opens.
				showBusyDialog(busyTitle,
						new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "PLEASE_WAIT_GATHERING_INFO"));

                //obtain a list of the selected targets IDS at task launch
                //   and convert them to CV objects
                ObjectId[] targetIds = getPresentationTaskParms().getTargetIds();
                // Loads the class by name. If it is not on the classpath, ClassNotFoundException
                // ends the task through the catch below.
                Class targetClass = Class.forName("com.ibm.hmc.cv.mom.CvProvidedObject");
                ManagedObject[] initialTargets = (ManagedObject[]) getObjectsForIds(targetIds, targetClass);
                targetUtilities.setInitialTargets(initialTargets);

                Trace.trace(TRACE_MASKD, " [ChangeInternalCodeTasklet.service()] "+
                        "number of initial targets: " + initialTargets.length);
                                     
                // Starts with an empty repository item. The repository panel fills it in later
                // through setupRepositoryItem().
                RepositoryItem reposItem = new RepositoryItem(-1, false);
                targetUtilities.setRepositoryItem(reposItem);

                //Obtain the owners for the initial targets...
				targetUtilities.forceUpdatesOwnerCreation(initialTargets);
				
				//Same for needing to force early conversion to component list.
				targetUtilities.forceComponentListCreation();
									

				if (isViewSystemInfoTasklet) {
					//If we were invoked as subfunction of View System Info tasklet, 
					//  then we know that this "action" was selected
					Trace.trace(TRACE_MASKF, " [ChangeInternalCodeTasklet.service()] "+
									"Special handling for ViewSystemInfoTasklet.");
					// Fakes the main-panel choice so getMainReposBean() and switchTasklet() take
					// the system-info path.
					savedActionButton = "SysInfoItem"; 
					currentPanel = MainReposPanelHandler;
					destroyBusyDialog();
					response.openModalChild("com.ibm.sfp.updates.ui.res.FirmwareRes", "MainReposPanel",
							getMainReposBean());

				} else {

					Trace.trace(TRACE_MASKF, " [ChangeInternalCodeTasklet.service()] "+
									"ChangeInternalCode path - show main task selection panel.");
	                //Open the initial MAIN panel...
	                MainBean bean = new MainBean();
	             	//Disabling support:  compute the options to disable
	        		savedDisabledOptions = targetUtilities.getOptionsToDisable();
			        bean.setDisabledOptions(savedDisabledOptions);
	                currentPanel = MainPanelHandler;
	                destroyBusyDialog();
	                response.replace("com.ibm.sfp.updates.ui.res.FirmwareRes", "MainPanel", bean);
				}

            } else if (null != request.getData("inband")) {
                // Back from in band message panel.  Terminate if canceled.
           		if (!isUserCanceledInband) {
                    Trace.trace(TRACE_MASKF, " [ChangeInternalCodeTasklet.service()] "+
                    		"Back from in-band message panel.  Continue processing.");

                    if (savedActionButton.endsWith("WizardItem")|| 
                    		savedActionButton.endsWith("SysInfoItem")) {

                    	//Next we get the repository info from the user...
                	    currentPanel = MainReposPanelHandler;
                	    response.openModalChild("com.ibm.sfp.updates.ui.res.FirmwareRes", "MainReposPanel",
                			    getMainReposBean());
                	    
                    } else {

                    	//Redirect to the advanced features tasklet.
                    	Trace.trace(TRACE_MASKD, " [ChangeInternalCodeTasklet.service()] "+
                    			"Redirect to the Adv Features tasklet.");
                    	switchTasklet(response);
                    }


               } else {

                    Trace.trace(TRACE_MASKF, " [ChangeInternalCodeTasklet.service()] "+
                    		"Back from in-band message panel.  User canceled.  " +
                    		"Terminate Task.Unable to Perform Code Update or Advance Features.");
                    response.terminate();
               }

            } else if (null != request.getData("repos")) {

                //Back from specify repository prompt panel - full processing of user
                // repository selections/entry will have occurred by this time.  Now we
                // want to continue with the appropriate tasklet for a selected repository.
                //If the repository is FTP, we put up an interim panel to get additional
                // information BEFORE we switch to the target tasklet.
                Trace.trace(TRACE_MASKF, " [ChangeInternalCodeTasklet.service()] "+
                			"Back from specify repository panel.  Continue processing.");
		               
                // Repository type 4 is the one that needs the extra FTP prompt. The "ftp" request
                // later continues to switchTasklet().
                if (targetUtilities.getRepositoryItem().getReposType() == 4) {

                    Trace.trace(TRACE_MASKD, " [ChangeInternalCodeTasklet.service()] "+
                    		"Prompt for FTP information.");

                    //Display the prompt for FTP info.
                    currentPanel = FtpPanelHandler;
                    response.openModalChild("com.ibm.sfp.updates.ui.res.FirmwareRes", "FtpPanel",
                    		getFtpBean());

                } else {

                	//Non-FTP case.  Just switch to tasklet.
                    Trace.trace(TRACE_MASKD, " [ChangeInternalCodeTasklet.service()] "+
                    		"Not FTP case. Switch to appropriate tasklet.");
                    switchTasklet(response);
                }

            } else if (null != request.getData("ftp")) {
                //Back from FTP prompt panel - full processing of entered FTP
            	// values now complete.  Now switch to the appropriate tasklet
                // (code update or realtime data).
                Trace.trace(TRACE_MASKF, " [ChangeInternalCodeTasklet.service()] "+
                		"Back from FTP panel.  Redirect to appropriate tasklet.");
                switchTasklet(response);

            } else if (null != request.getData("refresh")) {

                //Send an update to refresh the FTP panel to place new directory value
                Trace.trace(TRACE_MASKF, " [ChangeInternalCodeTasklet.service()] "+
                		"Send update response to refresh main FTP panel with current directory value.");
                // Sends the value stored by the change-directory panel's OK button. It is an empty
                // string if that panel never set it.
                response.update("FtpPanel", changedFtpSite);

            } else if (null != request.getData("main")) {

				Trace.trace(TRACE_MASKF, " [ChangeInternalCodeTasklet.service()] "+
						" Redisplay main panel.");
				// The "main" request rebuilds the main panel from scratch, recomputing the
				// disabled options just as the initial request does.
				showBusyDialog(busyTitle,
						new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "PLEASE_WAIT_GATHERING_INFO"));
                

                //Open the initial MAIN panel...
                MainBean bean = new MainBean();
        		savedDisabledOptions = targetUtilities.getOptionsToDisable();
		        bean.setDisabledOptions(savedDisabledOptions);
                currentPanel = MainPanelHandler;
                destroyBusyDialog();
                response.replace("com.ibm.sfp.updates.ui.res.FirmwareRes", "MainPanel", bean);

            } else if (null != request.getData("terminate")) {

				Trace.trace(TRACE_MASKF, " [ChangeInternalCodeTasklet.service()] "+
						"Terminate task because ViewSystemInfo has completed.");
				response.terminate();

			} else {
                /*
                 * Not an internal transfer so go to the panel
                 */
                currentPanel.service(request,response);
            }
        } catch (Throwable t) {
            displayErrorAndTerminate(t, CHANGE_INTERNAL_TASKLET_SERVICE_ERROR, response);
        }
        Trace.trace(TRACE_MASKT, "<- ChangeInternalCodeTasklet.service()");
    }

    public void destroy(){
        Trace.trace(TRACE_MASKD, "<> ChangeInternalCodeTasklet.destroy() *************** ");
    }

    /**
     * Set up the initial data for the main repos panel.
     */
    private MainReposBean getMainReposBean() {

    	Trace.trace(TRACE_MASKF, "-> ChangeInternalCodeTasklet.getMainReposBean()");
    	MainReposBean mainReposBean = new MainReposBean();

        //The "title" is determined by value tracking the user's initial tasklet selection
        // If selection is not specified, then a code update is in process.
        boolean sysInfoTrackIndication = savedActionButton.endsWith("SysInfoItem");
        mainReposBean.setSysInfoTrackStatus(sysInfoTrackIndication);

        Trace.trace(TRACE_MASKF, "<- ChangeInternalCodeTasklet.getMainReposBean()");
        return mainReposBean;
    }

    /**
     * Set up the initial data for the FTP panel, using the saved site data if any.
     */
    private FtpBean getFtpBean() {

        Trace.trace(TRACE_MASKF, "-> ChangeInternalCodeTasklet.getFtpBean()");
        FtpBean ftpBean = new FtpBean();

        try {
            // A failed lookup leaves an empty default path instead of ending the task.
            defaultPath = BaseFileControl.getFilePath("iqzmsupd.dat");
        } catch (HException he) {
            Trace.trace(TRACE_MASKT, " [getFtpBean()] "+
                    "Failed to get default directory; caught exception: " + he);
            logException(he);
            defaultPath = "";
        }

        Trace.trace(TRACE_MASKF, " [getFtpBean()] " +  "" +
        		"Default FTP directory identified as: '" + defaultPath + "'");
        ftpBean.setDirectoryOutput(defaultPath);
        ftpBean.setSiteEdit("");
        ftpBean.setIdEdit("");
        
        // Saved site data overrides the defaults, including the directory. If loading fails, the
        // defaults are kept and the error is only traced.
        try {
            FtpSiteData ftpData = new FtpSiteData().getSiteData();
            if (ftpData != null) {
                ftpBean.setSiteEdit(ftpData.getHostName());
                ftpBean.setIdEdit(ftpData.getUserid());
                ftpBean.setDirectoryOutput(ftpData.getDirectory());
            }
        } catch (Exception e) {
            //Just ignore.
            Trace.trace(TRACE_MASKF, "getFtpBean failed to load persistent data, caught exception:", e);
        }
        Trace.trace(TRACE_MASKF, "<- ChangeInternalCodeTasklet.getFtpBean()");
        return ftpBean;
    }

    /**
     * Switches from ChangeInternalCodeTasklet to another tasklet.
     */
    private void switchTasklet(PanelTaskletResponse response) {

        Trace.trace(TRACE_MASKF, "-> ChangeInternalCodeTasklet.switchTasklet()");

        // System info opens SysInfoTasklet as a modal child. Other choices redirect to a different
        // tasklet, replacing this one.
        if (savedActionButton.endsWith("SysInfoItem")) {
        	
        	//We will go into sub-tasklet
        	terminateIfViewSystemInfoTasklet();

        	Trace.trace(TRACE_MASKF, " [switchTasklet()] "+
        			"Launch subtasklet.");

        	// Both branches pass the same "redir" payload: the shared target utilities and the
        	// disabled options.
        	Map redirMap = new Hashtable();
       		redirMap.put("redir", getUpdatesRedirectData()); 
    		DisplayAreaDescriptorDelegate theDelegate =
    			new DisplayAreaDescriptorDelegate("com.ibm.sfp.updates.ui.SysInfoTasklet", redirMap);
    		
    		response.openModalChild(theDelegate);

        } else {

        	//redirect tasklet
        	String className;
        	// Any choice other than WizardItem falls through to AdvFeaturesTasklet.
        	if (savedActionButton.endsWith("WizardItem")) {
        		className = "com.ibm.sfp.updates.ui.UpdateWizardTasklet";
        	} else {
        		//Advanced function selected
        		className = "com.ibm.sfp.updates.ui.AdvFeaturesTasklet";
        	}

        	Trace.trace(TRACE_MASKD, " [switchTasklet()] "+
        			"redirect to class ["+className+"]");
        	Map redirMap = new Hashtable();
        	redirMap.put("redir", getUpdatesRedirectData());
        	response.redirect(className, savedRedirectData, getPresentationTaskParms(),
        			redirMap);
        }

        Trace.trace(TRACE_MASKF, "<- ChangeInternalCodeTasklet.switchTasklet()");
    }

	private UpdatesRedirectData getUpdatesRedirectData() {
		Trace.trace(TRACE_MASKF, "<> ChangeInternalCodeTasklet.getUpdatesRedirectData()");
		
		UpdatesRedirectData urd = new UpdatesRedirectData();
		urd.setTargetUtilities(targetUtilities);
		urd.setDisabledOptions(savedDisabledOptions);
				
		return urd;
	}

    public void logException(Throwable throwable) {
        Trace.trace(TRACE_MASKT,
                "-> ChangeInternalCodeTasklet.logException()");
        Trace.trace(TRACE_MASKT, "   processing exception: " + throwable);
        // Every exception logged through here uses the same log id, -1567, whatever its source.
        new FrameworkLog(
                classLogInfo,
                CHANGE_INTERNAL_TASKLET_MAIN_ERROR,
                throwable).log();
        
        Trace.trace(TRACE_MASKT,
                "<- ChangeInternalCodeTasklet.logException()");
    }

    
    /**
	 * If we are being called as subfunction of the ViewSystemInfo tasklet,
	 * queue a request that terminates the calling tasklet.
	 */
    public void terminateIfViewSystemInfoTasklet() {
    	
    	Trace.trace(TRACE_MASKT,
                "-> ChangeInternalCodeTasklet.terminateIfViewSystemInfoTasklet()");
    	
    	if (isViewSystemInfoTasklet) {
    		Trace.trace(TRACE_MASKF, "ChangeInternalCodeTasklet.terminateIfViewSystemInfoTasklet() Queueing terminate request");
    		PanelTaskletRequest request = new PanelTaskletRequest();
			request.setData("terminate", "terminate");
			try {
				// A null target posts back to this tasklet's own service(), which terminates it
				// when the "terminate" tag arrives.
				postRequest(null, request);	
			} catch (TaskletException te) {
				logException(te); 
			}
    	}
    	Trace.trace(TRACE_MASKT,
                "<- ChangeInternalCodeTasklet.terminateIfViewSystemInfoTasklet()");
    }
    
}
