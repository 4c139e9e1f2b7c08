/*
 * Runs a multi-page configuration wizard inside the panel tasklet framework. On the first request
 * it builds a wizard frame and an ordered list of group panels. Later requests handle the splash
 * panel's events, dispose or cancel events, and the frame's COMPLETE and Cancel commands. A run
 * starts either through service, or from a hook through initFromHook and then serviceFromHook; the
 * hook path serializes calls on a shared static lock and reports a status string plus an
 * end-of-hook flag. launchWizardPanels loads a CallHomeWizardState with the current customer,
 * modem and outbound settings, and COMPLETE reads that state to decide whether to schedule
 * transmissions. Redirect data passed in by another tasklet can make closing the wizard redirect
 * to NetInfoChangedTasklet instead of terminating.
 */
package com.ibm.sfp.p.wizard.callhome;

import com.ibm.hwmca.base.custinfo.CustomerInfoData;
import com.ibm.hwmca.base.custinfo.CustomerInfoManager;
import com.ibm.hwmca.base.monitor.ObjectWrapper;
import com.ibm.hwmca.fw.certs.NetInfoChangedTasklet;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.rcs.CommManager;
import com.ibm.hwmca.fw.rcs.conndata.ConnectionInfoManager;
import com.ibm.hwmca.fw.rcs.conndata.DisplayableCountry;
import com.ibm.hwmca.fw.rcs.conndata.DisplayableSubdivision;
import com.ibm.hwmca.fw.rcs.modemcfg.ModemConfigData;
import com.ibm.hwmca.fw.rcs.modemcfg.ModemConfigManager;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigData;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigManager;
import com.ibm.hwmca.fw.rcs.path.PathPlatform;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptor;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorData;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorDelegate;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.sa.ServiceAgentUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Panel tasklet for the Call Home Wizard.
 */
public class CallHomeWizardTasklet extends PanelTasklet implements
		CallHomeWizardConstants 
{
	/**
	 * Trace masks for the Trace.trace calls in this class: TRACE_MASKT mostly marks entry, exit
	 * and exception tracing, and TRACE_MASKF marks flow details.
	 */
	private static final String TRACE_MASKT = "XCWZTSKT";
	private static final String TRACE_MASKF = "XCWZTSKF";
	private static final String TRACE_MASKD = "XCWZTSKD";
	
	/**
	 * Identifies this class to FrameworkLog; logException builds every log entry with it.
	 */
	private static final FrameworkClassLogInfo classLogInfo = 
		new FrameworkClassLogInfo((byte)0x55, "CWiz-Tasklet");

	private static final int WEEKLY = 7;

	/**
	 * Holds the wizard groups and the data objects loaded by launchWizardPanels. It stays null
	 * until the first launch, and the COMPLETE branch of doService reads it, so that branch
	 * depends on a launch having happened on the same tasklet.
	 */
	private CallHomeWizardState stateMachine = null;
	/**
	 * Map received from a redirecting tasklet, or created on COMPLETE. It is passed on as received
	 * when redirecting to NetInfoChangedTasklet, and it gets the authorization flag added before
	 * the redirect to the completion tasklet.
	 */
	private HashMap redirectData = null;
	/**
	 * Taken from the shutdown.type.restart.cons Boolean in the redirect data. When true, dispose,
	 * cancel and a confirmed Cancel redirect instead of terminating.
	 */
	private boolean needsToRedirect = false;

	/**
	 * Hook-path flags: serviceFromHook is true only while serviceFromHook runs doService,
	 * initFromHook stays true once initFromHook has run, and terminateHook is cleared at the start
	 * of each hook call and set when the hook should stop.
	 */
	boolean serviceFromHook = false;
	boolean initFromHook = false;
	boolean terminateHook = false;
	
	private boolean startWizardAfterSplash = false;
	
	private String hookStatus = null;	

	/**
	 * Static, so it is shared by every instance: only one hook-driven doService call runs at a
	 * time across all tasklets of this class.
	 */
	private static final Object STATUS_IN_MEMORY_LOCK = new Object();
	
	/**
	 * Default constructor.
	 */
	public CallHomeWizardTasklet() {
	    super();
	    
	    Trace.trace(TRACE_MASKT, "<> CallHomeWizardTasklet()");
	}

	/**
	 * Initializes this PanelTasklet object.
	 * This method is called by the Tasklet Manager; it only traces.
	 */
	public void init() throws TaskletException {
	    
	    Trace.trace(TRACE_MASKT, "<> init()");

	}

	/** 
	 * Initialization used when the wizard is started from a hook.
	 * This method mimics the init() method except that the user context
	 * locale is taken from the system profile and then applied to the tasklet.
	 */
	public void initFromHook() throws TaskletException {
		
		Trace.trace(TRACE_MASKT, "<> init()");
		
		// Marks this run as hook-started; after COMPLETE, doService checks this flag and skips the
		// redirect to the completion panel.
		initFromHook = true;
		
		// Captured before the profile is read so that it can serve as the fallback locale at the
		// end of the method.
		Locale defaultLocale = Locale.getDefault();
		
		Trace.trace(TRACE_MASKF, "-- getDisplayLanguage (default): " + defaultLocale.getDisplayLanguage());
		Trace.trace(TRACE_MASKF, "-- userContext locale is: " + UserContext.getCurrentUserContext().getLocale());

		/** 
		 * Check the system /etc/SuSEconfig/profile and force the UserContext locale to
		 * the value stored in the system.
		 */
		 try {
		 	
		 	// Reads the system profile looking for a LANG= setting. Any failure, including a
		 	// missing file, is traced and swallowed, so the locale fallback below always runs.
		 	BufferedReader in = new BufferedReader(new InputStreamReader(
					new FileInputStream("/etc/SuSEconfig/profile")));
					
			String profileLocale = null;
			
			String line = in.readLine();
			int index = 0;
			String country = null;
			String language = null;
			int idx = 0;
			
			// The loop reads the next line only when the current one lacks LANG=. On the first
			// match it takes the text after the first '=', trims it, strips double quotes and
			// breaks, so later matches are ignored. For example, export LANG="de_DE.UTF-8" yields
			// de_DE.UTF-8.
			while (line != null) {
				
				Trace.trace(TRACE_MASKT, "line read from system profile is: " + line);
				index = line.indexOf("LANG=");
				
				if (index == -1) {
					line = in.readLine();
				} else {
					idx = line.indexOf("=");
					profileLocale = line.substring(idx + 1).trim();
					
					Trace.trace(TRACE_MASKF, "initial profileLocale is: " + profileLocale);
					
					profileLocale = profileLocale.replaceAll("\"", "");
					
					Trace.trace(TRACE_MASKF, "final profileLocale is: " + profileLocale);
					
					/** profileLocale has a format of "xx_XX", we need to break it into the "xx" and the "XX" 
					 * portions and convert this to a Locale
					 */
					break;
				}
			}
			
			// More than four characters are required so that positions 0-1 and 3-4 exist.
			// de_DE.UTF-8 gives language de and country DE. A value such as C or en leaves the
			// user context locale unchanged.
			if (profileLocale != null && profileLocale.length() > 4) {
				// Extract the language xx part from the profileLocale...
				language = profileLocale.substring(0, 2);
				
				// And the country part XX...
				country = profileLocale.substring(3, 5);
				
				Trace.trace(TRACE_MASKF, "new language/country for UserContext locale are: " + language + "/" + country);
				
				// Replaces the user context's locale list with this single locale, which the check
				// below then picks up.
				UserContext.getCurrentUserContext().setLocales(new Locale[] {new Locale(language, country)});
				
				Trace.trace(TRACE_MASKF, "-- updated userContext locale is: " + UserContext.getCurrentUserContext().getLocale().toString());
			} 
			
		} catch (Exception e) {
			
			Trace.trace(TRACE_MASKT, "exception processing SuSEconfig/profile information, e is: " + e);
			Trace.trace(TRACE_MASKT, e);
			
		 }
		 
		 /** If the currentUserContext Locale has not been set then fall back to the default Locale */
		if (null == UserContext.getCurrentUserContext().getLocale()) {
			Trace.trace(TRACE_MASKF, "-- setting tasklet Locale from  defaultLocale");
			clientInformation.setLocale(defaultLocale);
		} else {
			Trace.trace(TRACE_MASKF, "-- setting tasklet Locale from currentUserContext");
			clientInformation.setLocale(UserContext.getCurrentUserContext().getLocale());
		}
	}
	
	/**
	 * Entry point used when the wizard is started from a hook. The call
	 * synchronizes on the STATUS_IN_MEMORY_LOCK and, when no wizard status
	 * is returned, reports through isEndOfHook whether the hook should end.
	 */
	public String serviceFromHook(	PanelTaskletRequest request, 
									PanelTaskletResponse response, 
									CallHomeWizardTasklet ourTasklet,
									ObjectWrapper isEndOfHook) throws TaskletException {
		String result = null;
		
		// Cleared on every hook call so that an end request from an earlier call does not carry
		// over. doService sets it on dispose or cancel and on the splash CANCEL.
		terminateHook = false;
		
		// The flag is set only for the duration of doService and reset in finally, so a later
		// plain service call sees it false even if doService throws.
		synchronized(STATUS_IN_MEMORY_LOCK) {
			try {
				serviceFromHook = true;
				result = doService(request, response, ourTasklet);
			} finally {
				serviceFromHook = false;
			}
		}
		// isEndOfHook is written only when no status came back; after a completed or disabled
		// status the wrapper is left as the caller supplied it.
		if (result == null) {
			Trace.trace(TRACE_MASKF, 
					"isEndOfHook being set to " + terminateHook);
			// terminateHook true means the caller should stop; false keeps the hook running, as
			// after the splash OK that builds the panels.
			if (terminateHook)
				isEndOfHook.setObject(Boolean.TRUE);
			else
				isEndOfHook.setObject(Boolean.FALSE);
		}
		Trace.trace(TRACE_MASKF, "serviceFromHook returning " + result);
		return result;
	}

/**
	 * Service method used by the framework to either tell this tasklet
	 * to start up, or handle the events of the wizard panels.
	 * @param request The PanelTaskletRequest object that contains the 
	 * information needed to perform this operation.
	 * @param response The PanelTaskletResponse object that contain any 
	 * updates that need to be passed back to the framework.
	 * @exception TaskletException to indicate that an un-expected error occured 
	 * running this tasklet.
	 */
	public void service(PanelTaskletRequest request, 
							PanelTaskletResponse response) throws TaskletException {

		Trace.trace(TRACE_MASKT, "-> service(" + request + ", " + response + ")");
		
		// Passes this tasklet as theTasklet; its hook flag is false here, so the initial request
		// goes straight to the wizard panels. The returned status is discarded.
		doService(request, response, this);

	}

	/**
	 * Implementation method for the service method: either starts the 
	 * wizard, or handles the events of the splash panel and the wizard frame.
	 * Returns the resulting wizard status, or null when it did not change.
	 */
	public String doService(PanelTaskletRequest request, 
			PanelTaskletResponse response, CallHomeWizardTasklet theTasklet) throws TaskletException {
		
		String wizardStatus = null;

		Trace.trace(TRACE_MASKT, "-> service(" + request + ", " + response + ")");
		
		// Source and Command are read for every request. On the initial, dispose and cancel paths
		// they are only traced, so they may be null there.
		String source = (String)request.getData("Source");
		Trace.trace(TRACE_MASKF, "source for the service() method is: " + source);
		
		String actionCommand = (String)request.getData("Command");
		Trace.trace(TRACE_MASKF, "actionCommand for the service() method is: " + actionCommand);
		
		try {
			// Branch order matters: the initial request comes first, then dispose or cancel, then
			// the splash panel's events, and anything else is treated as an event from the wizard
			// frame.
			if (request.isInitialRequest()) {
				// A hook-started run shows the splash panel first; the panels are built only when
				// the user presses OK on it.
				if (theTasklet.serviceFromHook) {
					/** 
					 * Started from a hook: show the splash panel first
					 */
					showSplashPanel(response);
				} else {
				
					//Check for redirect information if it exists, this is
					//possible if control to this tasklet have been redirected
					//by another tasklet
					try {	
						// Only a HashMap is used as redirect data. Any other object is traced by
						// its class and otherwise ignored, and an exception here is logged without
						// stopping the launch.
						Object redirectedObject = this.getRedirectData();
						if( redirectedObject != null && redirectedObject instanceof java.util.HashMap ){
							redirectData = (HashMap)this.getRedirectData();
							// A missing key leaves needsToRedirect unchanged, which is false for a
							// new tasklet. A non-Boolean value throws inside the try and is only
							// logged.
							Boolean doRestartObject = (Boolean)redirectData.get("shutdown.type.restart.cons");
							if(doRestartObject!=null) {
								needsToRedirect = doRestartObject.booleanValue();
								Trace.trace(TRACE_MASKF, "needsToRedirect = "+needsToRedirect);
							}
						}
						else
							if(null != redirectedObject) Trace.trace(TRACE_MASKF, "redirectedObject is  = "+ redirectedObject.getClass());
					} catch(Exception e) {
						Trace.trace(TRACE_MASKF, "Exception while trying to get redirectData");
						logException(e);
					}
					
					launchWizardPanels(theTasklet, response);
				}
			} else if (request.isDisposed() || request.isCanceled()) {
					// With restart redirect data present, closing the wizard passes control and
					// the same map to NetInfoChangedTasklet instead of ending the task.
					if (needsToRedirect) {
						response.redirect(NetInfoChangedTasklet.class.getName(), redirectData);
						} else {
							// When started from a hook, set the terminateHook boolean so that
							// the caller knows to stop processing hook operations
							if (serviceFromHook)
								terminateHook = true;
							
							response.terminate();
						}
			} else 	if (source.equals("WizardSplashPanel")) {				
				Boolean data = null;
				try {
					// Data holds the splash panel's try-again choice. A failed read or cast leaves
					// it null, and neither branch below treats null as a request to disable.
					data = (Boolean)request.getData("Data");
				} catch (Exception e) {
					Trace.trace(TRACE_MASKF, "Exception while trying to get Splash Panel data");
					logException(e);
				}
				
				Trace.trace(TRACE_MASKF, "Try again? " + data);
				
				// OkButton and CANCEL both save the disabled status when the choice is false; a
				// save failure is logged and the flow continues. OK then builds the wizard panels
				// in the same response.
				if (actionCommand.equals("OkButton")) {
					if (data != null && !data.booleanValue()) {
						try {
							// Disable the wizard so it is not shown again
							CallHomeWizardLauncher.saveWizardStatus("disabled");
						} catch (Exception e) {
							Trace.trace(TRACE_MASKF,
									"Exception thrown by saveWizardStatus call : " + e);
							logException(e);
						}
						
						
					}
					launchWizardPanels(theTasklet, response);
					
				} else if (actionCommand.equals("CANCEL")) {
					Trace.trace(TRACE_MASKF, "Call Home Wizard operation Cancelled");
					
					if (data != null && !data.booleanValue()) {
						try {
							// Disable the wizard so it is not shown again
							CallHomeWizardLauncher.saveWizardStatus("disabled");
						} catch (Exception e) {
							Trace.trace(TRACE_MASKF,
									"Exception thrown by saveWizardStatus call : " + e);
							logException(e);
						}
					}
					
					// A hook run terminates the task, while a normal run disposes instead.
					// terminateHook is set either way, so serviceFromHook reports the end of the
					// hook.
					if (theTasklet.serviceFromHook) {
						response.terminate();
					} else { 
						response.dispose();
					}
					// At this point the hook should be exited
					terminateHook = true;
				}
				
			} else {
				// Source is read again. A null or empty value, or any source other than
				// WizardFramePanel, gets noAction.
				source = (String)request.getData("Source");
				Trace.trace(TRACE_MASKF, "source=" + source);
				
				if ((source == null) || source.equals("")) {
					Trace.trace(TRACE_MASKF, "Unspecified source");
					response.noAction();
					
				} else if (!source.equals("WizardFramePanel")) {
					Trace.trace(TRACE_MASKF, "Unknown source");
					response.noAction();
					
				} else {
					String command = (String)request.getData("Command");
					Trace.trace(TRACE_MASKF, "command=" + command);
					
					if ((command == null) || command.equals("")) {
						Trace.trace(TRACE_MASKF, "Unspecified command");
						response.noAction();
						
					} else if (command.equalsIgnoreCase("COMPLETE")) {
						Trace.trace(TRACE_MASKT, 
								"Determine if one should try to schedule weekly transmission of data");
						// Scheduling is set up only when some connectivity was chosen: the
						// outbound config marks a call-home server, has added servers, or uses
						// discovered servers while at least one server has been discovered. With
						// none of these, nothing is scheduled, but the status is still completed.
						if (theTasklet.stateMachine.outCfgData.isCallHomeServer() 
								|| (!theTasklet.stateMachine.outCfgData.getAddedServerInfo().isEmpty())
								|| (theTasklet.stateMachine.outCfgData.isUseDiscovered() 
									&& !CommManager.getCommManager().getDiscoveredCallHomeServers().isEmpty())) {
							
							ServiceAgentUtils.setupXmitServiceScheduledOps();
							
						} else {
							Trace.trace(TRACE_MASKF, "No connectivity chosen, avoid scheduling now");
							
						}
						
						/* Report the wizard as completed to the caller. */
						wizardStatus = "completed";
						
						/* If not started from a hook then redirect to the 
           				wizard complete panel. */
						if(!initFromHook) {
							Trace.trace(TRACE_MASKF, "Redirecting to the wizard complete panel");
							// Only runs not started through initFromHook reach this redirect; a
							// hook run just returns the status. If no redirect data arrived, a new
							// map is created to carry the authorization flag.
							if (redirectData == null) {
								redirectData = new HashMap();
							}
							redirectData.put("ESA_WEB_AUTHORIZATION_INITIATED", 
									new Boolean(stateMachine.controlData.isAuthorizeRequestSent()));
							response.redirect("com.ibm.sfp.p.wizard.callhome.wizardComplete.WizardCompleteTasklet", redirectData);
						}
						// Returns early, so the exit trace below is skipped on COMPLETE.
						return wizardStatus;
						
					} else if (command.equals("Cancel")) {
						// Cancel from the frame asks for confirmation. Only a YES answer disables
						// the wizard; any other answer, or a failure showing the box, leaves the
						// wizard open with noAction.
						boolean confirmedCancel = showQuestionMessageBox("CANCEL");

						if (confirmedCancel) {
							/*
							 * Report the wizard as disabled to the caller
							 */
							wizardStatus = "disabled";

							if (needsToRedirect == true) {
								response.redirect(NetInfoChangedTasklet.class.getName(), redirectData);
							} else {
								response.terminate();
							}
						} else {
							response.noAction();
						}
					} else {
						// An unrecognized command gets no response action at all, not even
						// noAction.
						Trace.trace(TRACE_MASKF, "Unknown command");
					}
				}
			}
		} catch(Exception e) {
			// Any exception from the branches above, including a null Source or Command reaching
			// equals, is logged once and rethrown wrapped. The caller then sees a TaskletException
			// and no status.
			logException(e);
			
			throw new TaskletException(e);
		} 
		
		Trace.trace(TRACE_MASKT, "<- doService(" + wizardStatus + ")");
		
		return wizardStatus;
	}
	
	
	 /**
	  * Shows a question box with the msgId.TITLE and msgId.MSG texts from the wizard message
	  * bundle. Returns true only when the answer equals the YES button; a null answer or a
	  * TaskletException yields false.
	  */
	 public boolean showQuestionMessageBox(String msgId) {
		 boolean result = false;
		 
		 LocalizableText answer = null;
		 
		 try {
			 answer = ((PanelTasklet) this).showMessageBox(true,
					 new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs", msgId + ".TITLE"),
					 new MessageText[] { new MessageText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs", msgId + ".MSG", null)}, 
					 null, null, null);

			 if (answer != null) {
				 if (answer.equals(CommonMsgApp.YES_BUTTON)) {
					 result = true;
				 }
			 }
		 } catch (TaskletException e) {
			 Trace.trace(TRACE_MASKF, "TaskletException while showing question message box: "+e);
		 }
		 return result;
	 }

	 /**
	  * Writes the throwable to the framework log under this class's log info and a fixed message
	  * code, with entry and exit tracing.
	  */
	 public void logException(Throwable throwable) 
	 {
		Trace.trace(TRACE_MASKT, "-> logException(" + throwable + ")");
		
		FrameworkLog fwLog = new FrameworkLog(classLogInfo, (short)0x1121, throwable);
		fwLog.log();

		Trace.trace(TRACE_MASKT, "<- logException()");
	}

	/**
	 * Creates Map of data for the customer info panels
	 */
	private HashMap createInitData(CustomerInfoData custInfo, ArrayList countries, 
			HashMap subdivs, int pos) {
		HashMap initData = new HashMap(4);
		
		// The map stores references, so every customer-info panel built from these calls shares
		// the same custInfo, countries and subdivisions objects.
		initData.put("CustomerInfo", custInfo);
		initData.put("Countries", countries);
		initData.put("Subdivisions", subdivs);
		initData.put("WizardPosition", new Integer(pos));
		
		return initData;
	}

	/**
	 * Creates Map of data for the modem config panel
	 */
	private HashMap createInitData(ModemConfigData modemCfg, int pos) {
		HashMap initData = new HashMap(2);
		
		initData.put("ModemConfigData", modemCfg);
		initData.put("WizardPosition", new Integer(pos));
		
		return initData;
	}

	/**
	 * Creates Map of data for an outbound config panel
	 */
	private HashMap createInitData(OutboundConfigData outCfg, ModemConfigData modemCfg, ArrayList countries,
			HashMap subdivs, int pos) {
		HashMap initData = new HashMap(6);
		
		initData.put("OutboundConfigData", outCfg);
		initData.put("ModemConfigData", modemCfg);
		initData.put("Countries", countries);
		initData.put("Subdivisions", subdivs);
		// Every outbound panel receives the same fixed path platform constant alongside the shared
		// config objects.
		initData.put("PathPlatform", PathPlatform.PISERIES);
		initData.put("WizardPosition", new Integer(pos));
		
		return initData;
	}

	/**
	 * Creates Map of data for the remote authorization info panel
	 */
	private HashMap createInitData(CallHomeWizardControlData controlData, int pos) {
		HashMap initData = new HashMap(2);
		
		initData.put("ControlData", controlData);
		initData.put("WizardPosition", new Integer(pos));
		
		return initData;
	}

	/**
	 * Builds the whole wizard in one response: a new state is loaded with the current settings,
	 * then fifteen group panels are registered in order and sent with the frame. Each addGroup
	 * call is paired with exactly one panel appended to groupPanels, and its returned position
	 * goes into that panel's bean or init data, so groups and panels must be added or reordered
	 * together.
	 */
	private void launchWizardPanels(CallHomeWizardTasklet theTasklet, PanelTaskletResponse response) {
		 Trace.trace(TRACE_MASKF, "->launchWizardPanels()");
		 
		 this.setExplicitTerminate(true);
		 
		// A new state replaces any earlier one on each launch, so every launch starts from the
		// settings the managers hold at that moment.
		theTasklet.stateMachine = new CallHomeWizardState();

		/* Collect a Customer Info object to reflect current customer info
         settings. */
		CustomerInfoManager custInfoMgr = CustomerInfoManager.getCustomerInfoManager();
		CustomerInfoData custInfo = custInfoMgr.getCustomerInfo();
		theTasklet.stateMachine.custInfoData = custInfo;
		
		/* Collect a ModemConfigData object to reflect current modem configuration
         settings. */
		ModemConfigManager modemCfgMgr = ModemConfigManager.getModemConfigManager();
		ModemConfigData modemCfgData = modemCfgMgr.getModemConfig();
		theTasklet.stateMachine.modemCfgData = modemCfgData;
		
		/* Collect OutboundConfig Data object to reflect current settings. */
		OutboundConfigManager outCfgMgr = OutboundConfigManager.getOutboundConfigManager();
		OutboundConfigData outCfgData = outCfgMgr.getOutboundConfig();
		theTasklet.stateMachine.outCfgData = outCfgData;

		// The control data is built around the same outbound config object that the outbound
		// panels receive.
		CallHomeWizardControlData controlData = new CallHomeWizardControlData(outCfgData);
		theTasklet.stateMachine.controlData = controlData;
		
		CallHomeWizardBean frameBean = new CallHomeWizardBean(theTasklet.stateMachine);
 		
		DisplayAreaDescriptorData frame = new DisplayAreaDescriptorData(
				"com.ibm.sfp.p.wizard.callhome.res.CallHomeWizRes",
				"CallHomeWizard", frameBean, null, "CallHomeWizard");

		List groupPanels = new ArrayList();

		int position = theTasklet.stateMachine.addGroup("Welcome");
		WelcomeBean welcomeBean = new WelcomeBean();

		DisplayAreaDescriptorData welcomePanel = new DisplayAreaDescriptorData(
				"com.ibm.sfp.p.wizard.callhome.res.CallHomeWizRes",
				"WizardWelcomePanel", welcomeBean, null,
				"WizardWelcomePanel", "CallHomeWizard");

		groupPanels.add(welcomePanel);

		/*
		 * Obtain the locale assigned to the current task.  It is used
		 * to localize the countries and subdivisions.
		 */
		Locale locale = theTasklet.clientInformation.getLocale();
		
		// This localized term becomes the placeholder at index 0 of the country list and of each
		// subdivision list.
		String selectOneTerm = new LocalizableText(
				"com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs", "SELECT_ONE").toString(locale);

		ConnectionInfoManager connInfoMgr =
					ConnectionInfoManager.getConnectionInfoManager();
		
		// The country list is copied before the placeholder is inserted. The subdivision map is
		// also copied, but a HashMap copy keeps the same list objects, and the loop below inserts
		// into those lists.
		ArrayList countries = new ArrayList(
				connInfoMgr.getDisplayableCountries(locale));
		
		// The placeholder's code is two spaces and its label is the localized term in angle
		// brackets.
		countries.add(0, new DisplayableCountry("  ", "<" + selectOneTerm + ">"));
		
		HashMap subdivisions = new HashMap(
				connInfoMgr.getDisplayableSubdivisions(locale));
		
		Iterator countryCodes = subdivisions.keySet().iterator();
		
		while(countryCodes.hasNext()) {
			String countryCode = (String)countryCodes.next();
			List subdivs = (List)subdivisions.get(countryCode);
			subdivs.add(0, new DisplayableSubdivision("  ", "<" + selectOneTerm + ">"));
		}
		position = theTasklet.stateMachine.addGroup("Administrator");
		
		// The admin, system and account panels each get their own init map, but the maps hold the
		// same custInfo, countries and subdivisions objects.
		HashMap initData = createInitData(custInfo, countries, subdivisions, position);
		
		DisplayAreaDescriptorDelegate adminPanel = 
			new DisplayAreaDescriptorDelegate("com.ibm.hwmca.base.custinfo.AdministratorTasklet", 
					initData);
		adminPanel.setMountPoint("CallHomeWizard");
		
		groupPanels.add(adminPanel);

		position = theTasklet.stateMachine.addGroup("System");
		
		initData = createInitData(custInfo, countries, subdivisions, position);
		DisplayAreaDescriptorDelegate systemPanel = 
			new DisplayAreaDescriptorDelegate("com.ibm.hwmca.base.custinfo.SystemTasklet", 
					initData);
		systemPanel.setMountPoint("CallHomeWizard");
		
		groupPanels.add(systemPanel);
		position = theTasklet.stateMachine.addGroup("Account");
		
		initData = createInitData(custInfo, countries, subdivisions, position);
		
		DisplayAreaDescriptorDelegate acctPanel = 
			new DisplayAreaDescriptorDelegate(
					"com.ibm.hwmca.base.custinfo.AccountTasklet", 
					initData);
		acctPanel.setMountPoint("CallHomeWizard");
		
		groupPanels.add(acctPanel);
		position = theTasklet.stateMachine.addGroup("ConnectivityDescription"); 
		// Connectivity info wizard page
		CallHomeConnectivityInfoBean connectivityInfoBean = new CallHomeConnectivityInfoBean();
		 
		DisplayAreaDescriptorData connectivityInfoPanel = new DisplayAreaDescriptorData(
				"com.ibm.sfp.p.wizard.callhome.res.CallHomeWizRes",
				"ConnectivityDescription", connectivityInfoBean, null,
				"ConnectivityDescription", "CallHomeWizard");
		groupPanels.add(connectivityInfoPanel);

		// Local connectivity wizard page
		 position = theTasklet.stateMachine.addGroup("LocalConnectivity");
		 
		// Bean-backed pages such as this one receive the frame bean and their position directly,
		// with no init map.
		LocalConnectivityMainBean localConnectivityMainBean = new LocalConnectivityMainBean(frameBean, position);

		DisplayAreaDescriptorData localConnectivityMainPanel =
			new DisplayAreaDescriptorData(
				 "com.ibm.sfp.p.wizard.callhome.res.CallHomeWizRes",
				 "LocalConnectivityMainPanel", localConnectivityMainBean, null,
				 "LocalConnectivityMainPanel", "CallHomeWizard");
		 groupPanels.add(localConnectivityMainPanel);
		 
		 // Service agreement wizard page
		 position = theTasklet.stateMachine.addGroup("Agreement");
		 WizardServiceAgreementBean serviceAgreementBean = new WizardServiceAgreementBean(frameBean, position);

		 LocalizableText serviceAgreement = new LocalizableText(
		 		"com.ibm.hsc.remotesupport.service.res.LicenseAgreement",
		 		"TEXT");
		 serviceAgreementBean.setAgreementText(serviceAgreement);
		 
		 DisplayAreaDescriptorData serviceAgreementPanel = new DisplayAreaDescriptorData(
				 "com.ibm.sfp.p.wizard.callhome.res.CallHomeWizRes",
				 "ServiceAgreementPanel", serviceAgreementBean, null,
				 "ServiceAgreementPanel", "CallHomeWizard");
		 groupPanels.add(serviceAgreementPanel);
		 
		 position = theTasklet.stateMachine.addGroup("InternetSSL"); 
				
		// The outbound panels all share outCfgData and modemCfgData, each with its own position.
		initData = createInitData(outCfgData, modemCfgData, countries, subdivisions, position);
		DisplayAreaDescriptorDelegate inetSSLPanel = new DisplayAreaDescriptorDelegate(
				"com.ibm.hwmca.fw.rcs.outconn.InternetSSLTasklet", initData);
		 
		inetSSLPanel.setMountPoint("CallHomeWizard");
		
		groupPanels.add(inetSSLPanel);

		position = theTasklet.stateMachine.addGroup("ModemConfig"); 
		
		initData = createInitData(modemCfgData, position);
		
		DisplayAreaDescriptorDelegate modemCfgPanel = 
			new DisplayAreaDescriptorDelegate(
					"com.ibm.hwmca.fw.rcs.modemcfg.ModemConfigTasklet", 
					initData);

		modemCfgPanel.setMountPoint("CallHomeWizard");
		groupPanels.add(modemCfgPanel);

		position = theTasklet.stateMachine.addGroup("LocalModem"); 
		
		initData = createInitData(outCfgData, modemCfgData, countries, subdivisions, position);
		
		DisplayAreaDescriptorDelegate localModemPanel = new DisplayAreaDescriptorDelegate(
				"com.ibm.hwmca.fw.rcs.outconn.LocalModemTasklet", initData);
		 
		localModemPanel.setMountPoint("CallHomeWizard");
		groupPanels.add(localModemPanel);

		position = theTasklet.stateMachine.addGroup("InternetVPN"); 
				
		initData = createInitData(outCfgData, modemCfgData, countries, subdivisions, position);
		DisplayAreaDescriptorDelegate inetVPNPanel = 
				new DisplayAreaDescriptorDelegate(
						"com.ibm.hwmca.fw.rcs.outconn.InternetVpnTasklet", initData);
								
		inetVPNPanel.setMountPoint("CallHomeWizard");
		groupPanels.add(inetVPNPanel);

		position = theTasklet.stateMachine.addGroup("PassThroughSystems"); 
				
		initData = createInitData(outCfgData, modemCfgData, countries, subdivisions, position);
		DisplayAreaDescriptorDelegate passthruPanel = new DisplayAreaDescriptorDelegate(
				"com.ibm.hwmca.fw.rcs.outconn.PassThruSystemsTasklet", 
				initData);
		
		passthruPanel.setMountPoint("CallHomeWizard");
		groupPanels.add(passthruPanel);

		position = theTasklet.stateMachine.addGroup("CallHomeServers");
		
		initData = createInitData(outCfgData, modemCfgData, countries, subdivisions, position);
		DisplayAreaDescriptorDelegate serversPanel = new DisplayAreaDescriptorDelegate(
				"com.ibm.hwmca.fw.rcs.outconn.CallHomeServersTasklet", 
				initData);
		
		serversPanel.setMountPoint("CallHomeWizard");
		groupPanels.add(serversPanel);

		position = stateMachine.addGroup("Authorize");
		 
		initData = createInitData(controlData, position);

		DisplayAreaDescriptorDelegate authorizePanel = new DisplayAreaDescriptorDelegate(
				"com.ibm.sfp.p.sa.AuthorizeTasklet", initData);
		
		authorizePanel.setMountPoint("CallHomeWizard");
		groupPanels.add(authorizePanel);

		position = theTasklet.stateMachine.addGroup("WizardStatusPanel");
		
		// The summary bean receives the frame bean, which wraps the edited state, together with
		// this separately fetched outbound configuration.
		OutboundConfigData origCfgData = outCfgMgr.getOutboundConfig();
		SummaryPanelBean summaryBean = new SummaryPanelBean(frameBean, position, origCfgData);
		
		DisplayAreaDescriptorData summaryPanel = new DisplayAreaDescriptorData(
				"com.ibm.sfp.p.wizard.callhome.res.CallHomeWizRes",
				"WizardStatusPanel", summaryBean, null, "WizardStatusPanel", "CallHomeWizard");

		groupPanels.add(summaryPanel);
		 
		// The array keeps the order in which the panels were added above.
		DisplayAreaDescriptor[] groups =
					(DisplayAreaDescriptor[])groupPanels.toArray(
							new DisplayAreaDescriptor[groupPanels.size()]);

		// Replaces the current display with the wizard frame and all of its groups in a single
		// response.
		response.replace(frame, groups);
		 Trace.trace(TRACE_MASKF, "<--- launchWizardPanels()");	
	 }		 
	/**
	 * This method is used to show the splash screen panel as a modal child.
	 */
	private static void showSplashPanel(PanelTaskletResponse response) {
		CallHomeWizardSplashPanelBean bean = null;
		Trace.trace(TRACE_MASKT, "->showSplashPanel(" + response + ")");		

		bean = new CallHomeWizardSplashPanelBean();
		
		// The splash panel opens as a modal child; its OkButton and CANCEL events return to
		// doService with the source WizardSplashPanel.
		response.openModalChild("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizRes", "WizardSplashPanel",
            bean);        
			
		Trace.trace(TRACE_MASKT, "<-showSplashPanel(...)");
	}
}
