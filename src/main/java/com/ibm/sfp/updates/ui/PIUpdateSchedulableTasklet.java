/*
 * Runs the panel dialog that creates or displays the parameters of the install/activate
 * schedulable. An initial request stores the request type, target and parameters. In create mode
 * it shows the SchedPanel. In display mode it picks the Retain or Website panel from the saved
 * selection's suffix. A later SaveButton request from the create bean shows the license agreement.
 * Only if the user agrees is the radio button selection saved into a new map, which
 * getOperationParameters then hands to PIUpdateSchedulable. Any throwable during service ends with
 * a message box and termination of the task.
 */
package com.ibm.sfp.updates.ui;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.schedops.OperationParametersTasklet;
import com.ibm.hwmca.fw.schedops.OperationTarget;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.updates.core.PIUpdateDefines;
import com.ibm.sfp.updates.core.PIUpdateErrorIds;
import com.ibm.sfp.updates.core.PIUpdateException;

import java.util.HashMap;
import java.util.Map;

/**
 * PIUpdateSchedulableTasklet supports the creation and display of new 
 * PIUpdateSchedulables (schedulable operations).
 */
public class PIUpdateSchedulableTasklet
    extends OperationParametersTasklet
    implements PISchedulableConstants, PIUpdateErrorIds, PIUpdateDefines, FirmwareUpdateConstants {


    /**
     * Logging and tracing
     */
    private static final String CLASS_NAME   = "[PIUpdateSchedulableTasklet] ";
    private static final String TRACE_MASKT  = "XUPDSHTT";
    private static final String TRACE_MASKF  = "XUPDSHTF";
    private static final String TRACE_MASKD  = "XUPDSHTD";

    /**
     * Class log info for logException; the level and class name are fixed at class load.
     */
    private static FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo((byte) 2, "PIUpdateSchedulableTasklet");

    /**
     * State set by the initial request and kept for later button requests on the same tasklet
     * instance.
     */
    private Object requestType;
    private OperationTarget target;
    /**
     * Filled from the initial request, replaced by saveParameters; getOperationParameters refuses
     * to return it while null.
     */
    private Map     parameters;

    /**
     * Result of the last license prompt; parameters are saved only when it is true.
     */
    private boolean licenseAgreement = false;
    
    /**
     * Never changed in this class, so wrapped errors are always built with log-as-info set.
     */
    private boolean logErrorsAsInfo = true;
    

    /**
     * Respond to the request.
     * 
     * @param request The request.
     * @param response The response.
     * @see com.ibm.hwmca.fw.tasklet.PanelTasklet#service(com.ibm.hwmca.fw.tasklet.PanelTaskletRequest, com.ibm.hwmca.fw.tasklet.PanelTaskletResponse)
     */
    public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
        Trace.trace(TRACE_MASKT, "->" + CLASS_NAME + " .service()");
        // Determine how to handle request and what appropriate response is.
        String source = (String) request.getData("SOURCE");
        String action = (String) request.getData("ACTION");
        Trace.trace(TRACE_MASKF, CLASS_NAME + "    SOURCE = " + source);
        Trace.trace(TRACE_MASKF, CLASS_NAME + "    ACTION = " + action);

        try {
            // The initial request sets up the panel; every later call is treated as a button
            // request.
            if (request.isInitialRequest()) {
                Trace.trace(TRACE_MASKF, CLASS_NAME + "    Processing initial request ...");
                requestType = request.getData("REQUEST");
                target      = (OperationTarget) request.getData("TARGET");
                parameters  = (Map) request.getData("PARAMETERS");
                Trace.trace(TRACE_MASKD, CLASS_NAME + " -----> request    = " + requestType);
                Trace.trace(TRACE_MASKD, CLASS_NAME + " -----> target     = " + target);
                Trace.trace(TRACE_MASKD, CLASS_NAME + " -----> parameters = " + parameters);

                // Create the panel bean for the requested mode
                if (requestType.equals("REQUEST_CREATE")) {
                    SchedBean bean = new SchedBean();
                    bean.setBeanName("CreateSchedBean");
                    bean.setCreateMode(true);
                    response.replace("com.ibm.sfp.updates.ui.res.SchedulableRes", "SchedPanel", bean);
                }
                else if (requestType.equals("REQUEST_DISPLAY")) {
                    SchedBean bean = new SchedBean();
                    bean.setCreateMode(false);
                    // Display mode reads the selection saved earlier under the same key that
                    // PIUpdateSchedulable uses.
                    String selection = (String)parameters.get("Radio Button Selection");
                    Trace.trace(TRACE_MASKT, CLASS_NAME + " .service():   selection = " + selection);
                    Trace.trace(TRACE_MASKT, "  selection is really " + selection.endsWith("SupportItem"));

                    // Same suffix rule as the schedulable: "SupportItem" opens the RetainPanel,
                    // and any other value, not only "WebsiteItem", opens the WebsitePanel.
                    if (selection.endsWith("SupportItem")) {
                        bean.setBeanName("DisplayRetainBean");
                        response.replace("com.ibm.sfp.updates.ui.res.SchedulableRes", "RetainPanel", bean);
                    } else {
                        bean.setBeanName("DisplayWebsiteBean");
                        response.replace("com.ibm.sfp.updates.ui.res.SchedulableRes", "WebsitePanel", bean);
                    }
                }
                else {
                    Trace.trace(TRACE_MASKF, CLASS_NAME + "    Invalid initial request received ...");
                    response.noAction();
                }
            }

            // Process button requests.
            else {
                // The source matches because the create bean was named "CreateSchedBean" above; a
                // save from any other bean falls to the invalid-request branch.
                if (source.endsWith("CreateSchedBean") && action.endsWith("SaveButton")) {
                    licenseAgreement = AbstractManageLICPanel.displayLicenseAgreement();
                    if (licenseAgreement)
                        saveParameters(request);
                    else
                        Trace.trace(TRACE_MASKT, CLASS_NAME + "    User did not agree to license");

                    // No panel change follows a save, whether or not the license was accepted.
                    response.noAction();
                }

                else {
                    Trace.trace(TRACE_MASKF, CLASS_NAME + "    Invalid request received ...");
                    response.noAction();
                }
            }
        }
        catch (Throwable t)
        {
            Trace.trace(TRACE_MASKT,"Caught throwable: ",t);
            PIUpdateException updExc;
            // A PIUpdateException keeps its own message; any other throwable is wrapped under
            // SCHED_TASKLET_MAIN_ERROR so the message box always has message text.
            if (t instanceof PIUpdateException)
                updExc = (PIUpdateException) t;
            else
                updExc = new PIUpdateException( SCHED_TASKLET_MAIN_ERROR, t, logErrorsAsInfo );
            try {
                showMessageBox(
                        true,
                        new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD8004"), 
                        updExc.getMessageText(),
                        null,
                        null);
            } catch (TaskletException e) {
                // A failing message box is only traced, so the task is still terminated below.
                Trace.trace(TRACE_MASKF,"Exception working with message box!");
            }
            Trace.trace(TRACE_MASKT,"Terminate task due to nonrecoverable error.");
            response.terminate();
        }
        
        Trace.trace(TRACE_MASKT, "<-" + CLASS_NAME + " .service()");
    }
    
    /** 
     * Log the specified <code>Throwable</code> with a UI-specific
     * class log info.
     */
    public void logException(Throwable throwable) {
        Trace.trace(TRACE_MASKF, "<>" + CLASS_NAME + " .logException(" + throwable + ")");
        (new FrameworkLog(logInfo, SCHED_TASKLET_MAIN_ERROR, throwable)).log();
    }

    /**
     * Returns the operation parameters for a scheduled operation.
     * 
     * @return The operation parameters. Always non-null.
     * @see com.ibm.hwmca.fw.schedops.OperationParametersTasklet#getOperationParameters()
     */
    public Object getOperationParameters() {
        Trace.trace(TRACE_MASKT, "<>" + CLASS_NAME + " .getOperationParameters() returns:" + parameters);
        // Without an initial PARAMETERS map or an accepted save, there is nothing to return, and
        // the caller gets an exception rather than null.
        if (parameters == null) {
            throw new IllegalStateException("parameters not set");
        }
        return parameters;
    }

    /**
     * Saves the parameters for retrival by the getOperationParameters method.
     * 
     * The parameters save in this method are as follows:
     * 
     *  Map requestParameters = new HashMap();
     *  
     *      requestParameters.put( RADIO_BUTTON_SELECTION, repositoryButton );
     *   
     * @param request The request.
     */
    private void saveParameters(PanelTaskletRequest request) {
        Trace.trace(TRACE_MASKF, "->" + CLASS_NAME + " .saveParameters()");
        // The panel's submitted values arrive under "DATA"; only the radio button selection is
        // taken from them.
        HashMap data = (HashMap) request.getData("DATA");
        
        String selection = (String) data.get("Radio Button Selection");
        
        // A new map replaces any parameters from the initial request, so the saved parameters hold
        // just this one entry.
        parameters = new HashMap();
        parameters.put("Radio Button Selection",selection);
        
        Trace.trace(TRACE_MASKF, CLASS_NAME + " .saveParameters():  Radio Button selection = " + selection);
        
        Trace.trace(TRACE_MASKT, "<-" + CLASS_NAME + " .saveParameters()");
    }
}
