package com.ibm.sfp.ui.sys.service.dse;

import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hmc.idp.client.PIHSCIOClient;
import com.ibm.hmc.ui.sys.common.ServiceUtilErrorIds;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hsc.common.util.HSCLocalizableMsg;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.ClassLogInfo;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.tasklet.RVCommonPanelTasklet;
import com.ibm.sfp.p.service.utils.SFPMessageText;
import com.ibm.sfp.ui.sys.service.HardwareConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/** 
 * Class DisplayServiceEffectTasklet
 *
 * This class will hold the interface to the Hardware Content infrastructure,
 * and also holds the interface to the GUI level.  This tasklet will
 * decide which panel to load, and will hold the data.  The only other
 * thing the panels will do is hold results of user interaction.  These
 * results will be passed back as name/value pairs, and dealt with programmatically
 * in this tasklet, at the appropriate time.
 *
 */
public class DisplayServiceEffectTasklet extends RVCommonPanelTasklet implements ServiceUtilErrorIds, HardwareConstants {
    
    private static final String TRACE_MASKF = "DSEFFTKF"; // flow trace
    private static final String TRACE_MASKT = "DSEFFTKT"; // Data trace
    
    private static final String SFP_BUNDLE = "SFPResourceBundle";

    protected static final LocalizableText titleText = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "DSE_TASK");

    // busy dialog texts
    protected static final LocalizableText BUSY_TITLE = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "BUSY_SYSTEM_TITLE");
    protected static final LocalizableText BUSY_CONTENT = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "BUSY_SYSTEM_TEXT");

    // confirmation dialog text
    protected static final LocalizableText CONFIRM_TITLE = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "DSE_TASK");
    
    // AUIML full path and file name (used for putting up dialog later on when needed)
    private static final String AUIML_FILE_NAME = "com.ibm.sfp.ui.sys.service.replace.res.ReplaceHardware";
    
    // initial panel ID
    protected static final String INITIAL_PANEL = "DisplayServiceEffect";

    /** class logger */
    private static ClassLogInfo _logInfo = new ClassLogInfo((byte) -88, (byte) -128, "SFPUtilPwr");
    
    /** holds the local bean we will pass to the initial panel */
    private DisplayServiceEffectBean bean = null;
    
    private String selSystem = null;
    
    /**
     * Constructor
     */
    public DisplayServiceEffectTasklet() {
    	Trace.trace(TRACE_MASKT, "<> DisplayServiceEffectTasklet c-tor");
    }
    
    /**
     * Mainline logic for this class.
     *
     * @exception TaskletException
     */
    public void service(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse) throws TaskletException {
    	Trace.trace(TRACE_MASKT, "-> DisplayServiceEffectTasklet.service()");
    	
    	// Initial request - Start activities.
    	if (taskletRequest.isInitialRequest()) {
            serviceInitialRequest(taskletResponse);
    	}
    	else { // Non-initial request - Wait for user activity.
            Trace.trace(TRACE_MASKF, "taskletRequest.getData(event): " + taskletRequest.getData("event") + ".");
            if (taskletRequest.isDisposed() || taskletRequest.isCanceled()) {
                Trace.trace(TRACE_MASKF, "taskletRequest.isDisposed() or isCanceled, issue taskletResponse.dispose().");
                taskletResponse.dispose();
            }
            else {
            	Trace.trace(TRACE_MASKF, "Some taskletRequest other than Cancel is pending.");
            	// A non-initial request that is not a cancel is expected to carry an "event"
            	// value. If "event" is null, the equals calls below throw NullPointerException.
            	String event = (String) taskletRequest.getData("event");
            	String locCode = (String) taskletRequest.getData("locCode");
            	HashMap data = new HashMap();
            	boolean confirmedContinue = false;

            	Trace.trace(TRACE_MASKF, "event is " + event);

            	// User selected a locCode (checkboxes in Location Code column)
            	if (event.equals("locCodeSel")) {
                    Trace.trace(TRACE_MASKT, "service() - event: " + event + " locCode: " + locCode);
                    // The location code is echoed back to the panel so the selection the user just
                    // made is kept.
                    data.put("locCode", locCode);
                    taskletResponse.update(data);
            	}
            	// User hit the DisplayServiceEffect button
                else if (event.equals("DisplayServiceEffect")) {
                    Trace.trace(TRACE_MASKT, "DisplayServiceEffect button found tasklet side.");
                    // display a dialog telling the user what the next steps will be and asking if the
                    // user really wants to continue with DisplayServiceEffect
                    confirmedContinue = showConfirmMessageBox("DisplayServiceEffect", "Unit " + locCode, selSystem);
                    if (confirmedContinue) {
	                	try {
	                		// If bean is null because the initial request failed before building
	                		// it, this line throws NullPointerException. The catch then reports
	                		// message 0244 and the tasklet stays idle.
	                		launchRepair(taskletResponse, bean.getSelectedSystem(), locCode, "DisplayServiceEffect");
	                	} catch (Exception e) {
	                		// we get here if we have unexpectedly failed in launching the R/V call, so trace, Issue a panel
	                		// complaining about being unable to launch the R/V call and go idle
	                		Trace.trace(TRACE_MASKF, "exception launching RV call, e is " + e);
	                        HSCLocalizableMsg msgText;  // used for the below message box
                            msgText = new HSCLocalizableMsg(MsgType.ERROR_MESSAGE, "S",
                                    "com.ibm.hsc.common.bundles.SFPResourceBundleMessages", "0244", null);
	                		showMessageBox(true, titleText, msgText);
	                		taskletResponse.noAction();
	                	}
                    }
                    else { // user elected to cancel
                    	Trace.trace(TRACE_MASKF, "User cancelled request to continue with DisplayServiceEffect");
                    	taskletResponse.noAction();
                    }
                }
                else {
                	taskletResponse.noAction();
                }
            }
        }
        Trace.trace(TRACE_MASKT, "<- DisplayServiceEffectTasklet.service()");
    }
    
    /**
     * Process the initial request
     * (called from the service method)
     * @param taskletResponse (passed in from the tasklet framework)
     * @throws TaskletException
     */
    private void serviceInitialRequest(PanelTaskletResponse taskletResponse) throws TaskletException {
    	PIHSCCECClient m_cecClient;
    	String type;
    	String model;
    	Trace.trace(TRACE_MASKF, "-> DisplayServiceEffectTasklet.isInitialRequest()");
        ObjectId[] managedObjectIds = presentationTaskParms.getTargetIds();
        // Only the first target is used, so the task acts on a single managed system. If the
        // target array is empty, this line throws ArrayIndexOutOfBoundsException before the try
        // block can catch it.
        ObjectId managedObjectId = managedObjectIds[0];

        Trace.trace(TRACE_MASKF, "--   mom id is " + managedObjectId.toString());
        
        // keep everything (besides exceptions) inside the try block
        try {
        	// use utility class to get ahold of CEC client
            m_cecClient = PIHSCClientObjectFactory.getInstance()
                    .createCECClient(managedObjectId);
            Trace.trace(TRACE_MASKF, "  obtained cecClient: "+ m_cecClient);
        
            // fetch the system's machine type/model and assign to our local bean
            selSystem = m_cecClient.getIntName();
            Trace.trace(TRACE_MASKF, "-- selected system's internal name is: "+ selSystem);
        	// The busy dialog is shown before the slower IO client and drawer lookups. Both the
        	// success path and the catch path must call destroyBusyDialog before any panel or
        	// message box appears.
        	showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
        	
        	
        	// Assumes the internal name holds at least 8 characters: the first four are the
        	// machine type, and the characters at positions 5 to 7 are the model, so the character
        	// at position 4 is skipped as a separator. A shorter name throws
        	// StringIndexOutOfBoundsException, which the catch below turns into the 0238 error
        	// message.
        	type = selSystem.substring(0, 4);
        	model = selSystem.substring(5, 8);
        	
            // Six empty lists are passed as filters here, unlike the three null arrays passed in
            // getIODrawerData.
            PIHSCIOClient ioClient = m_cecClient.getIOClient(
            		new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList(),
            		new ArrayList(), new ArrayList());
            Hashtable ioHash = ioClient.getIODrawerDataBeanHash(true);
            
            // Any '/' is swapped for '*' only after type and model have been cut out, so the
            // substrings above still see the raw name. The swapped value is what goes into the
            // bean and later becomes SYSTEM_MTMS for the R/V call.
            if (selSystem.indexOf("/") != -1) {
            	selSystem = selSystem.replace('/', '*');
            }
            bean = new DisplayServiceEffectBean(ioHash, type, model);
            bean.setBeanName("DisplayServiceEffectBean");
            bean.setSelectedSystem(selSystem);
            Trace.trace(TRACE_MASKT, "-- selected system type/model is: " + type + "/" + model);
            destroyBusyDialog();
    		openPanel(taskletResponse, AUIML_FILE_NAME, INITIAL_PANEL, bean);
        }
        // if an exception is encountered, trace, log and issue an error, then try to open the panel again
        catch (Exception e) {
        	Trace.trace(TRACE_MASKF, "Unexpected exception in initial service request, e is " + e);
            Trace.trace(TRACE_MASKF, e);
        	// kill off the busy dialog
        	destroyBusyDialog();
        	
            // The exception is written to the microcode log under entry id 114 before the user
            // sees the 0238 error message.
            new AusMicrocodeLog(_logInfo, (short) 114, e).writeEntry(null);
            HSCLocalizableMsg msgText;  // used for the below message box
            msgText = new HSCLocalizableMsg(MsgType.ERROR_MESSAGE, "S",
                    "com.ibm.hsc.common.bundles.SFPResourceBundleMessages", "0238", null);
    		showMessageBox(true, titleText, msgText);
    		// launch the dropdown screen default data
    		try {
    			// The panel is opened a second time even though bean may still be null here,
    			// because an exception may have been thrown before the bean was built. If this
    			// second open also fails, the tasklet terminates instead of staying idle.
    			openPanel(taskletResponse, AUIML_FILE_NAME, INITIAL_PANEL, bean);
    		} catch (Exception e1) {  // presumably we failed to launch the second openPanel() call above, so terminate   		
    			Trace.trace(TRACE_MASKF, "Another exception caught during initial service request, e1 is " + e1);
        		taskletResponse.terminate();
    		}
        }
        Trace.trace(TRACE_MASKF, "<- DisplayServiceEffectTasklet.isInitialRequest()");
    }
        
    /**
     * Fetches the IO drawer data of the given CEC.
     *
     * @param cecName the name of the CEC
     * @return the IO drawer data, or null if no IO client is available
     */
    public Hashtable getIODrawerData(String cecName) throws Exception {
    	// The method returns null when no IO client is available. Only PIHscClientException is
    	// wrapped, and its detail goes to the trace alone; any other exception propagates
    	// unchanged.
    	Hashtable returnTable = null;
    	
    	try {
    		// This variant looks the CEC up by name and passes the true flag, while the initial
    		// request looks it up by ObjectId.
    		PIHSCCECClient cecClient = PIHSCClientObjectFactory.getInstance().createCECClient(cecName, true);
    		PIHSCIOClient   ioClient = cecClient.getIOClient((String[])null, (String[])null, (String[])null);
    		
    		if (ioClient != null) {
    			returnTable = ioClient.getIODrawerDataBeanHash(true);
    		}
    		else {
    			Trace.trace(TRACE_MASKF, "-- ioClient is null");
    		}
    		return returnTable;
    	} catch (PIHscClientException e) {
    		Trace.trace(TRACE_MASKF, "PIHscClientException while fetching IO client or IO drawer data: " + e);
    		throw new Exception("Error getting IO drawer data.");
    	}
    }
    
    /**
    *
    * shows a dialog asking whether the user wants to really proceed with a service action.  Returns
    * true if user elected to continue, false if the user elected to cancel the operation.
    *
    * @param serviceType the service utility, either a concurrent repair or display service effect
    * @param locCode the location to be involved in the service action
    * @param selSystem the system that the user selected
    * @return true if repair should be continued, false otherwise
    */
    private boolean showConfirmMessageBox(String serviceType, String locCode, String selSystem) {
        // The method defaults to false, so a closed dialog, a null answer or any exception is
        // treated as a cancel. The serviceType parameter is not used when building the message.
        boolean result = false;
        LocalizableText answer = null;
        SFPMessageText opsMsg = null;
        String [] subst = {locCode, selSystem};
        Trace.trace(TRACE_MASKT, "-> DisplayServiceEffectTasklet.showConfirmMessageBox");

        try {
			// The substitution order is fixed: the location text fills the first insert of
			// CONFIRM_DSE_UTILITY and the system name fills the second.
			opsMsg = new SFPMessageText(SFP_BUNDLE, "CONFIRM_DSE_UTILITY", subst, MsgType.QUESTION_MESSAGE);
            answer = showMessageBox(true, CONFIRM_TITLE, opsMsg, MsgType.QUESTION_MESSAGE,
                    new LocalizableText[] { CommonMsgApp.OK_BUTTON, CommonMsgApp.CANCEL_BUTTON });
            // The answer is compared with the OK button text. Any other answer, including Cancel,
            // leaves result false.
            if (answer != null && answer.equals(CommonMsgApp.OK_BUTTON)) {
                result = true;
            }
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT, "showConfirmMessageBox caught exception " + e);
		}
        Trace.trace(TRACE_MASKT, "<- DisplayServiceEffectTasklet.showConfirmMessageBox");
        return result;
    }

    /**
     * sets up and launches the DisplayServiceEffect operation
     * 
     * 
     */
    
    private void launchRepair(PanelTaskletResponse response, String mtms, String locCode, String serviceType)
    throws Exception {
        Trace.trace(TRACE_MASKT, "-> DisplayServiceEffectTasklet.launchRepair()");
        Trace.trace(TRACE_MASKF, "-- input mtms data for R/V call is : " + mtms);

        // The LOCATIONS parameter is always an array, even though only one location code is passed
        // here.
        String[] locCodes = { locCode };
        Trace.trace(TRACE_MASKF, "-- input locCode data for R/V call is : " + locCodes[0]);

        HashMap parms = new HashMap();
        // These keys form the parameter contract with RV_TASKLET. Changing a key name or the
        // rvType value changes what the subtasklet receives.
        parms.put("rvType", "DISPLAY_SERVICE_EFFECT");
        parms.put("SYSTEM_MTMS", mtms);
        parms.put("LOCATIONS", locCodes); // one or more location codes

        Trace.trace(TRACE_MASKF, "DisplayServiceEffectTasklet.launchRepair() launching subtasklet " + RV_TASKLET);
        try {
        	redirectTaskletNoDelegate(response, RV_TASKLET, parms);
        } catch (Exception e) {
        	// if we get here, an exception occurred while launching the redirect dialog. No need for
        	// any cleanup as it's not functional to begin with. Bubble up and the callers of launchrepair()
        	// will clean up.
        	Trace.trace(TRACE_MASKF, "-- unexpected exception while launching redirect dialog, e is " + e);
        	// The exception is rethrown unchanged so that the caller in service() can report
        	// message 0244 and go idle.
        	throw e;
        }
        Trace.trace(TRACE_MASKT, "<- DisplayServiceEffectTasklet.launchRepair()");
    }

    /**
     *
     * Logs the given exception to the microcode log.
     *
     * @param throwable the exception to log
     */
    public void logException(Throwable throwable) {
        Trace.trace(TRACE_MASKT, "-> DisplayServiceEffectTasklet.logException()");
        Trace.trace(TRACE_MASKT, "processing exception: " + throwable);

        // log the exception to the log file and continue shutting down
        HException hexc = new HException(throwable);
        // Entry id 112 separates these log entries from the 114 entries written when the initial
        // request fails. The throwable is wrapped in HException before it is logged.
        new AusMicrocodeLog(_logInfo, (short) 112, hexc).writeEntry(null);
        Trace.trace(TRACE_MASKT, "<- DisplayServiceEffectTasklet.logException()");
    }

}
