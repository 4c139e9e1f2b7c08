package com.ibm.sfp.p.service.cec;

import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hsc.client.PILPARDataBean;
import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.hsc.indication.client.HSCEvent;
import com.ibm.hwmca.fw.HException;
import com.ibm.sfp.p.pa.util.PAHscEventHandler;
import com.ibm.sfp.p.pa.util.PAHscEventListener;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.TraceReturnVoid;
import com.ibm.sfp.p.service.managedsystem.DefaultServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.managedsystem.hw.CecStateSummary;
import com.ibm.sfp.p.service.managedsystem.hw.ConnectionState;
import com.ibm.sfp.p.service.managedsystem.hw.ConnectionStateChangeEvent;
import com.ibm.sfp.p.service.managedsystem.hw.ConnectionStateChangeListener;
import com.ibm.sfp.p.service.managedsystem.hw.CurrentCecPowerState;
import com.ibm.sfp.p.service.managedsystem.hw.CurrentCecRunState;
import com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor;
import com.ibm.sfp.p.service.managedsystem.hw.GetCecStateResponse;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBUseDLPAR;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;
import com.ibm.sfp.p.service.panel.TextOnlyOKButtonDataBean;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.utils.PETraceUtil;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public abstract class PICECConcurrentMaintenance extends DefaultServiceableElementMaintenance implements
        ServiceableElementMaintenance, PAHscEventListener, ConnectionStateChangeListener {

    protected static final PETraceUtil PETRACE_UTIL = PETraceUtil.getTraceUtil();
    
    protected PIHSCCECClient cecClient_ = null;
    protected Vector<Object> vVaryOnIOBusId = null;

    /**
     * Flag set once a critical error has been posted by postCriticalErrorDetected.
     */
    protected boolean bCriticalErrorPosted_ = false;

    protected CurrentCecPowerState cecPowerState = CurrentCecPowerState.CEC_POWERED_OFF;
    protected CurrentCecRunState cecRunState = CurrentCecRunState.CEC_NOT_RUNNING;

    /**
     * Restores node resources (first CPU, then memory) for the given power domain.
     * Exits the CM operation on the first failing restore command.
     * @throws ServiceableElementMaintenanceException
     */
    protected void restoreNodeResources(String powerDomainLocation) throws ServiceableElementMaintenanceException {
        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT",
                "-> ",
                TraceUtilFormat.SINGLE_LINE,
                PICECConcurrentMaintenance.class.getSimpleName(),
                "restoreNodeResources", TraceUtilVoid.INSTANCE);

        boolean done = false;
        // 2 = CPU, 1 = memory
        int resourceType = 2;
        String resourceTypeString = "RTYPE_CPU";
        // The loop runs at most twice: CPU first (type 2), then memory (type 1); the type is
        // switched after each pass, so memory is restored only after CPU succeeded.
        for (int aii = 0; aii < 2 && !done; ++aii) {
            RestoreNodeResource restoreNodeResources = new RestoreNodeResource(powerDomainLocation, getServiceType(serviceableElement), resourceType);
            PICmRestoreNodeResourceResult cmRestoreNodeResourceCmdResult = (PICmRestoreNodeResourceResult) restoreNodeResources.processCMCommand(false, false);
            if (!cmRestoreNodeResourceCmdResult.commandCompletedSuccessfully()) {
                // Setting done stops the loop, so a failed CPU restore never goes on to a memory
                // restore, even if exitCMOperation returns.
                done = true;
                PETRACE_UTIL.trace(userData, 2, "XRVCMWRF",
                        "-- ",
                        "PICmRestoreNodeResourceResult",
                        TraceUtilFormat.SINGLE_LINE,
                        cmRestoreNodeResourceCmdResult.getCommandResultReturnCode());

                // The failed resource name and the numeric return code id fill the two
                // placeholders of the message, e.g. "RestoreNodeResource(RTYPE_CPU) " and the rc
                // id.
                String strMsg = MessageFormat.format(PICmText.CM_COMMAND_FAILED_WITH_RC_ERR_MSG.toString(), new Object[]{
                    "RestoreNodeResource(" + resourceTypeString + ") ", String.valueOf(cmRestoreNodeResourceCmdResult.getCommandResultReturnCode().getPICmCommandResultRcId())});

                exitCMOperation(powerDomainLocation, strMsg);
            }
            resourceType = 1;
            resourceTypeString = "RTYPE_MEM";
        }
        
        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT",
                "<- ",
                TraceUtilFormat.SINGLE_LINE,
                PICECConcurrentMaintenance.class.getSimpleName(),
                "restoreNodeResources", TraceUtilVoid.INSTANCE);

    }

    /**
     * Used to vary on restored I/O resources for running partitions using them.
     * Shows the DLPAR recovery message on failure.
     * @throws ServiceableElementMaintenanceException
     */
    protected void restoreIOResources(String powerDomainLocation) throws ServiceableElementMaintenanceException {
        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT",
                "-> ",
                TraceUtilFormat.SINGLE_LINE,
                PICECConcurrentMaintenance.class.getSimpleName(),
                "restoreIOResources", TraceUtilVoid.INSTANCE);

        PETRACE_UTIL.trace(userData, 2, "XRVCMWRF",
                                 "-- ",
                                 "this.vVaryOnIOBusId",
                                 TraceUtilFormat.SINGLE_LINE,
                                 this.vVaryOnIOBusId);
        
        // Nothing is varied on unless the subclass asks for it and at least one I/O bus id was
        // recorded; an empty or null list skips the whole step silently.
        if (varyOnPartitionsUsingResource() && vVaryOnIOBusId != null && vVaryOnIOBusId.size() > 0) {
            // 255 is the value kept when resourceAllocationSupported throws; the mode checks below
            // only trace, they do not change what happens next.
            short sysConfigType = 255;
            boolean partitionsRunning = false;
            try {
                sysConfigType = cecClient_.resourceAllocationSupported();
                if (sysConfigType == (short) 0) {
                    PETrace.petrace(userData, "system config type PARTITION_IN_NORMAL_MODE");
                }
                else {
                    if (sysConfigType == (short) 1) {
                        PETrace.petrace(userData, "system config type PARTITION_IN_MDC_MODE");
                    }
                    else {
                        if (sysConfigType == (short) 2) {
                            PETrace.petrace(userData, "system config type PARTITION_IN_FULLSYS_MODE");
                        }
                    }
                }

                Vector lparList = cecClient_.getLPARDataBeans(null, false);
                if (lparList == null) {
                    PETrace.petrace(userData, "getLPARDataBeans returned NULL");
                    // With no partition list the vary on is skipped without showing any message.
                    partitionsRunning = false;
                }
                else {
                    new Vector<String>();
                    Enumeration enumeration = lparList.elements();
                    // trace every partition and note whether any is powered on
                    while (enumeration.hasMoreElements()) {
                        PILPARDataBean lparBean = (PILPARDataBean) enumeration.nextElement();
                        String name = lparBean.getUserDefinedName();
                        PETrace.petrace(userData, "dump of data for partition[" + name + "]");
                        PETrace.petrace(userData, lparBean.toString());
                        // One powered-on partition is enough to trigger the vary on; the loop
                        // still runs to the end so every partition is traced.
                        if (lparBean.isStatePowerOn()) {
                            partitionsRunning = true;
                            PETrace.petrace(userData, "partition[" + name + "] is running");
                        }
                    }

                    if (!partitionsRunning) {
                        PETrace.petrace(userData, "none of the partitions returned were powered on.");
                    }
                } // end of if (lparList == null)
            }
            catch (Throwable thrown) {
                PETrace.petrace(userData, "exception caught " + thrown);
                PETrace.petrace(userData, thrown);
                useDLPAROnError();

            } // end of catch (thrown)

            // Vary on is only issued when some partition is running, because otherwise there is no
            // active partition to receive the resources.
            if (partitionsRunning) {
                VaryOnResources varyOnResources = new VaryOnResources(powerDomainLocation, getServiceType(serviceableElement));
                PICmVaryOnResourcesResult cmVaryOnCmdResult = (PICmVaryOnResourcesResult) varyOnResources.processCMCommand(false, false);
                if (cmVaryOnCmdResult.commandCompletedSuccessfully()) {
                    PETrace.petrace(userData, "Vary On for restored I/O resources completed successfully!");
                } else {
                    PETRACE_UTIL.trace(userData, 2, "XRVCMWRF",
                            "-- ",
                            "PICmVaryOnResourcesResult",
                            TraceUtilFormat.SINGLE_LINE,
                            cmVaryOnCmdResult.getCommandResultReturnCode());

                    // A failed vary on does not throw; the user is told to recover with DLPAR
                    // instead and the method returns normally.
                    useDLPAROnError();

                }
            } // end of if (partitionsRunning) {
        } // end of if (vVaryOnIOBusId != null && vVaryOnIOBusId.size() > 0)
        
        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT",
                "<- ",
                TraceUtilFormat.SINGLE_LINE,
                PICECConcurrentMaintenance.class.getSimpleName(),
                "restoreIOResources", TraceUtilVoid.INSTANCE);

    }

    /**
     * This method displays the panel which lets the customer
     * know that the locked I/O resources were restored, but
     * could not be reassigned.
     */
    protected void useDLPAR() {
        // The display handle is read from userData under "DISPLAY_HANDLE"; if it is absent the
        // resulting failure is caught and only traced.
        GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
        PBUseDLPAR bean;
        try {
            bean = new PBUseDLPAR();
            guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                                                  bean.getTemplateName(),
                                                  bean,
                                                  userData);
        }
        catch (Throwable thrown) {
            PETrace.petrace(userData, "exception displaying panel PBUseDLPAR: " + thrown);
            PETrace.petrace(userData, thrown);
        }
    }

    /**
     * This method displays the information that
     * vary on operations failed and therefore
     * I/O resources have not been restored to the active
     * partition(s).
     */
    protected void useDLPAROnError() {
        try {
            // Errors while showing this message are only traced, so a failed vary on never stops
            // the maintenance operation.
            displayTextMessage("An error has occurred reassigning I/O resources to the active partition(s).\n"
                                       + "Recovery: Use standard DLPAR and profile management functions.");
        }
        catch (Throwable thrown) {
            PETrace.petrace(userData, "exception displaying panel useDLPAROnError: " + thrown);
            PETrace.petrace(userData, thrown);
        }
    }

    /**
     * Handle error condition when 'setIdentifyForLocation' fails with 'DEACTIVATE'
     * @param strFRULocCode a String specifying FRU location code
     */
    protected void displayDeactivateLEDFailed(String strFRULocCode) {
        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT",
                "-> ",
                TraceUtilFormat.SINGLE_LINE,
                PICECConcurrentMaintenance.class.getSimpleName(),
                "displayDeactivateLEDFailed",
                new String[]{ "strFRULocCode" },
                new Object[]{ strFRULocCode }, TraceUtilVoid.INSTANCE);

        TextOnlyOKButtonDataBean dataBean = new TextOnlyOKButtonDataBean();

        ServiceActionType serviceActionType = (ServiceActionType) userData.get("rvType");
        String strMsgText = null;
        // Install and repair/replace actions share the add-FRU text; every other action type,
        // including a missing rvType, gets the remove-FRU text.
        if (serviceActionType == ServiceActionType.MES_INSTALL_FRU) {
            strMsgText = MessageFormat.format(PICmText.CM_ADD_FRU_SET_IDENTIFY_LED_STATE_OFF_FAILED.toString(), new Object[]{ strFRULocCode });
        } else if (serviceActionType == ServiceActionType.REPAIR_PROBLEM || serviceActionType == ServiceActionType.REPLACE_FRU.getValue()) {
            strMsgText = MessageFormat.format(PICmText.CM_ADD_FRU_SET_IDENTIFY_LED_STATE_OFF_FAILED.toString(), new Object[]{ strFRULocCode });
        } else {
            strMsgText = MessageFormat.format(PICmText.CM_REMOVE_FRU_SET_IDENTIFY_LED_STATE_OFF_FAILED.toString(), new Object[]{ strFRULocCode });
        }
        dataBean.setText(strMsgText);
        dataBean.setPanelTitle(PICmText.LED_DEACTIVATION_FAILED_PANEL_TITLE.toString());

        GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
        try {
            PETRACE_UTIL.trace(userData, 2, "XRVCMWRF",
                    "-- ",
                    "TextOnlyOKButtonDataBean",
                    TraceUtilFormat.SINGLE_LINE,
                    strMsgText);
            // Only HException from the panel is caught and traced; the LED failure is reported but
            // never ends the operation.
            dataBean = (TextOnlyOKButtonDataBean) guiHandle.replace(
                    "com.ibm.sfp.p.service.panel.res.CommonPanels", dataBean.getTemplateName(), dataBean,
                    userData);
        } catch (HException e) {
            PETRACE_UTIL.trace(userData, e);
        }

        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT",
                "<- ",
                TraceUtilFormat.SINGLE_LINE,
                PICECConcurrentMaintenance.class.getSimpleName(),
                "displayDeactivateLEDFailed", TraceUtilVoid.INSTANCE);
    }

    /**
     * Handle error condition when 'setIdentifyForLocation' fails with 'ACTIVATE'
     * @param strFRULocCode a String specifying FRU location code
     * @throws ServiceableElementMaintenanceException
     */
    protected void displayActivateLEDFailed(String strFRULocCode) throws ServiceableElementMaintenanceException {
        ServiceActionType serviceActionType = (ServiceActionType) userData.get("rvType");
        String strMsgText = null;
        // Same action-type split as in displayDeactivateLEDFailed, but repair/replace has its own
        // text here.
        if (serviceActionType == ServiceActionType.MES_INSTALL_FRU) {
            strMsgText = MessageFormat.format(PICmText.CM_ADD_FRU_SET_IDENTIFY_LED_STATE_ON_FAILED.toString(), new Object[]{ strFRULocCode });
        } else if (serviceActionType == ServiceActionType.REPAIR_PROBLEM || serviceActionType == ServiceActionType.REPLACE_FRU.getValue()) {
            strMsgText = MessageFormat.format(PICmText.CM_REPAIR_FRU_SET_IDENTIFY_LED_STATE_ON_FAILED.toString(), new Object[]{ strFRULocCode });
        } else {
            strMsgText = MessageFormat.format(PICmText.CM_REMOVE_FRU_SET_IDENTIFY_LED_STATE_ON_FAILED.toString(), new Object[]{ strFRULocCode });
        }

        // Continue returns true and the operation goes on; choosing the exit button ends the
        // maintenance operation for this FRU location.
        if (!prompt(strMsgText,
                PICmText.CONTINUE_CM_OP_BUTTON_TITLE.toString(),
                PICmText.EXIT_CONCURRENT_MAINTENANCE_OPERATION_BUTTON_TITLE.toString(), null,
                0)) {
            exitCMOperation(strFRULocCode);
        }
    }

    /**
     * Atomically retrieves the critical error detected flag set by the 
     * postCriticalErrorDetected method.
     * @return Returns the state of the critial error flag. "false" if the function
     * has not yet been called; true if the function has been called. 
     **/
    protected synchronized boolean isCriticalErrorDetectedPath() {
        return bCriticalErrorPosted_;
    } // end of isCriticalErrorDetectedPath

    /**
     * Called when a function detects a critical error that should prevent
     * additional service action processing. Displays an error panel with an
     * option to show the details, then terminates the service action.
     * @post sets the bCriticalErrorPosted_ flag.
     **/
    protected synchronized void postCriticalErrorDetected(String criticalErrorDetails) {
        // The flag is set before any panel is shown, so it holds even if the panels or the exit
        // fail; both methods are synchronized so readers see it atomically.
        bCriticalErrorPosted_ = true;
        // displays the error panel.
        GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
        TextOnlyDataBean bean = new TextOnlyDataBean();
        bean.setText(PICmText.CRITICAL_ERROR_DETECTED_TEXT.toString());
        bean.enableControl("ButtonPrevious");
        bean.setCaption("ButtonPrevious", "Details");
        bean.hideHelpButton();
        bean.hideCancelButton();
        try {
            bean = (TextOnlyDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                                                        bean.getTemplateName(),
                                                        bean,
                                                        userData);
            // The Previous button is relabeled "Details"; pressing it shows the detail text on a
            // second panel before the exit below.
            String selection = bean.getElementName();
            if (selection.equals("ButtonPrevious")) {
                // Expand the error panel to display the details
                bean = new TextOnlyOKButtonDataBean();
                bean.setText(makeHTML(criticalErrorDetails));
                guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                                                                    bean.getTemplateName(),
                                                                    bean,
                                                                    userData);
            }
        }
        catch (Throwable toss) {
            // Panel failures are ignored so that the service action is still terminated below.
            PETrace.petrace(userData, "Excpetion caught displaying error panel (and ignored): " + toss);
            PETrace.petrace(userData, toss);
        }
        // calls the exitCMOperation so that the service action is terminated.
        try {
            // Used as the location when there is no serviceable element.
            String locationCode = "**not set**";
            if (null != serviceableElement) {
                locationCode = (String) serviceableElement.getProperty("LOCATION");
            }
            // Failures in exiting are traced and swallowed, so this method never throws.
            exitCMOperation(locationCode);
        }
        catch (Throwable toss) {
            PETrace.petrace(userData, "Exception caught terminating service action (ignored): " + toss);
            PETrace.petrace(userData, toss);
        }
    } // end of postCriticalErrorDetected


    
    /**
     * Subscribes to modify, add and delete events for IBMHSC_Connection objects.
     */
    protected void subscribeToFSPConnectionEvents() {
        // An empty configuration map is passed to the handler, which delivers events back to
        // hscEventOccured on this object.
        Hashtable cfgMap = new Hashtable();
        PAHscEventHandler heHandler = PAHscEventHandler.buildHandler(this, cfgMap);

        PETrace.petrace(userData, "XRVCMWRF", "Starting a subscription to MODIFY events.");
        // Event type codes: 4 = modify, 1 = add, 2 = delete; they must match the codes tested in
        // hscEventOccured.
        heHandler.addSubscription(4, "IBMHSC_Connection");
        PETrace.petrace(userData, "XRVCMWRF", "Starting a subscription to ADD events.");
        heHandler.addSubscription(1, "IBMHSC_Connection");
        PETrace.petrace(userData, "XRVCMWRF", "Starting a subscription to DELETE events.");
        heHandler.addSubscription(2, "IBMHSC_Connection");

    } // end of subscribeToFSPConnectionEvents

    /**
     * Traces the received events.
     */
    @Override
    public void hscEventOccured(HSCEvent evt) {
        String traceMethod = "hscEventOccured";

        PETrace.petrace(userData, "XRVCMWRT", "-> " + traceMethod + "()");
        PETrace.petrace(userData, "XRVCMWRD", "key: " + evt.getEventKey());


        int evtType = evt.getEventType();
        // 4 = modify, 1 = add, 2 = delete
        if (evtType == 4 || evtType == 1 ||
            evtType == 2) {

            if (evtType == 4) {
                PETrace.petrace(userData, "XRVCMWRF", "evtType = EVENT_MODIFY_OBJECT");
            }
            if (evtType == 1) {
                PETrace.petrace(userData, "XRVCMWRF", "evtType = EVENT_ADD_OBJECT");
            }
            if (evtType == 2) {
                PETrace.petrace(userData, "XRVCMWRF", "evtType = EVENT_DELETE_OBJECT");
            }

            String objectType = evt.getObjectType();
            PETrace.petrace(userData, "XRVCMWRD", "objectType=[" + objectType + "]");
            // Only connection objects are traced in detail; the handler only records them and
            // never changes connection state.
            if (objectType.equals("IBMHSC_Connection")) {

                Object asynchNewObject = evt.getNewRObject();
                Object asynchOldObject = evt.getOldRObject();
                PETrace.petrace(userData, "async OLD object: " + asynchOldObject);
                PETrace.petrace(userData, "async NEW object: " + asynchNewObject);

                // The new object may be null, for example on delete, so the class name is guarded.
                Class asynchClass = (asynchNewObject != null) ? asynchNewObject.getClass() : null;
                String className = (asynchClass != null) ? asynchClass.getName() : null;
                PETrace.petrace(userData, "XRVCMWRD", "getNewRObject returned a class [" + className + "]");
            }
            else {
                PETrace.petrace(userData, "XRVCMWRF", "objectType not a connection object");
            }
        }
        else {
            PETrace.petrace(userData, "XRVCMWRF", "unknown event type: " + evtType);

        }

        PETrace.petrace(userData, "XRVCMWRT", "<- " + traceMethod + "()");

    } // end of hscEventOccured

    /**
     * Method makeHTML
     * Enclose the contents of a string in the tags &lt;html&gt; and &lt;body&gt;,
     * replacing newlines with &lt;br&gt;, unless it already starts with &lt;html&gt;.
     * @param  message  a  String
     * @return a  String
     */
    protected static String makeHTML(String message) {
        String htmlMessage;
        // Text already starting with <html> is returned unchanged, so newlines in it stay as they
        // are. A null message throws NullPointerException.
        if (!message.startsWith("<html>")) {
            htmlMessage = "<html><body><p>" + message + "</p></body></html>";
            // Each newline becomes <br>, e.g. "a\nb" gives
            // "<html><body><p>a<br>b</p></body></html>".
            int newLine = htmlMessage.indexOf("\n");
            while (newLine != -1) {
                String upToNewLine = htmlMessage.substring(0, newLine);
                String afterNewLine = htmlMessage.substring(newLine + 1);
                htmlMessage = upToNewLine + "<br>" + afterNewLine;
                newLine = htmlMessage.indexOf("\n");
            }
        } else
            htmlMessage = message;
        return htmlMessage;
    }


    /**
     * Determines whether or not it is safe to invoke the PICM framework to perform a service action.
     * The HMC must be connected to the managed system and the CEC must be powered on with PHYP functional.
     * Also updates cecPowerState and cecRunState.
     *
     * @return TRUE if-and-only-if it is safe to invoke the PICM framework to perform a service action
     *
     * @throws ServiceableElementException
     */
    protected boolean canPerformServiceAction(Map userData) throws ServiceableElementException {
        PETrace.traceMethod(userData, 1, "XRVCMWRT",
                "--> ",
                TraceFormat.SINGLE_LINE,
                PICECConcurrentMaintenance.class.getSimpleName(),
                "canPerformServiceAction", TraceReturnVoid.INSTANCE);
        boolean canService = true; // assume Ok to service

        // First check that the system is physically connected
        if (!RVInterfaceUtils.isHmcConnectedToManagedSystem(0, userData)) {
            canService = false;
        } else { // Physically Connected -- use the FlexibleServiceProcessor to see check cec state
            try {
                FlexibleServiceProcessor fsp = RVInterfaceUtils.getFspInterface(userData);

                GetCecStateResponse cecStateResponse = fsp.getCecState();
                CecStateSummary cecState = cecStateResponse.getResponseData().getCecStateSummary();
                // An FSP error state is recorded as powered off and not running, so the fields
                // never keep stale values from an earlier check.
                if (cecState == CecStateSummary.FSP_ERROR) {
                    canService = false;
                    cecPowerState = CurrentCecPowerState.CEC_POWERED_OFF;
                    cecRunState = CurrentCecRunState.CEC_NOT_RUNNING;
                } else {
                    cecPowerState = cecStateResponse.getResponseData().getCurrentCecPowerState();
                    cecRunState = cecStateResponse.getResponseData().getCurrentCecRunState();
                    // Both conditions are required: powered on alone is not enough unless the
                    // hypervisor is functional.
                    if(cecPowerState != CurrentCecPowerState.CEC_POWERED_ON || cecRunState != CurrentCecRunState.PHYP_FUNCTIONAL) { // error
                        canService = false;
                    }
    
                }
            } catch (Exception e) {
                PETrace.trace(2, "XRVCMWRF",
                		"<-- ", e, Exception.class, userData);
                canService = false;
            }
        }

        PETrace.traceMethod(userData, 1, "XRVCMWRT",
                "<-- ",
                TraceFormat.SINGLE_LINE,
                PICECConcurrentMaintenance.class.getSimpleName(),
                "canPerformServiceAction", Boolean.valueOf(canService));
        
        return canService;
    } // end of canPerformServiceAction

    /** Holds the managed system / HMC connection state for the managed system this RV is working with.
     */
    protected boolean bManagedSystemIsConnected = true;

    /**
     * Determine if the connection with the managed system / HMC is in good shape.
     * Normally, just calls <code>RVInterfaceUtils.isHmcConnectedToManagedSystem</code> to check.
     * However, if a connection state change has marked the managed system as not connected,
     * returns false once and resets the flag.
     * @param fspConnectionTimeout connection timeout
     * @param userData space for thread data
     * @throws ServiceableElementException
     * @return <code>true</code> iff connection is good.
     */
    protected boolean isManagedSystemConnectionGood(int fspConnectionTimeout, Map userData) throws ServiceableElementException {
        // If a state change already indicated the MS was not connected, return false.
        if (bManagedSystemIsConnected) {
            // The timeout applies only to this live check; the flag path below returns without
            // contacting the system.
            return RVInterfaceUtils.isHmcConnectedToManagedSystem(fspConnectionTimeout, userData);
        } else {
            PETrace.petrace(this.userData, "XRVCMWRF",
            "PICECConcurrentMaintenance.isManagedSystemConnectionGood returns false; connection state change has occurred");
            // The flag is reset before returning, so a single disconnect event makes exactly one
            // call return false and the next call checks live again.
            bManagedSystemIsConnected = true;
            return false;
        }
    } // end of isManagedSystemConnectionGood

    /**
     * Records that the managed system is no longer connected when the connection state
     * changes to anything other than CONNECTED.
     */
    @Override
    public void connectionStateChanged(ConnectionStateChangeEvent event) {
        PETrace.petrace(userData, "XRVCMWRF", "PICECConcurrentMaintenance.connectionStateChanged: "
                + event.getCurrentConnectionState().toString());
        // Only a change away from CONNECTED clears the flag; a later CONNECTED event does not set
        // it back, only isManagedSystemConnectionGood does.
        if (bManagedSystemIsConnected && !event.getCurrentConnectionState().equals(ConnectionState.CONNECTED)) {
            bManagedSystemIsConnected = false;
        }
    } // end of connectionStateChanged
    

} // end of class PICECConcurrentMaintenance
