/*
 * Opens the serviceable-events work and routes later requests through a stack of panel handlers.
 * On the initial request it either shows the overview panel for a bean passed in under
 * OVERVIEW_BEAN_KEY, or builds the select-events panel for the task's first target system, pushing
 * the matching handler first. Every later request goes to whichever handler is on top of the
 * stack. A busy dialog is raised at the start of service and taken down at the end of a normal
 * pass, and logException writes failures to the microcode log.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hmc.cv.mom.CvManagedObjectManager;
import com.ibm.hmc.cv.mom.CvPartition;
import com.ibm.hmc.cv.mom.CvProvidedObject;
import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hsc.common.util.HSCLocalizableMsg;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;

/**
 * This is the tasklet for Managing Serviceable Events.
 */
public class ManageServiceableEventsTasklet extends MultiPanelTasklet
{

      //Define the Trace Names
    private static final String TRACE_MASKD = "JSEVENTD";
    private static final String TRACE_MASKF = "JSEVENTF";
    private static final String TRACE_MASKT = "JSEVENTT";

    /**
     * Bean key for the serviceable event overview panel
     * SFPServiceableEventOverviewBean
     */
    public static final String OVERVIEW_BEAN_KEY = "SERVICEABLE_EVENT_OVERVIEW_BEAN";

    
    public ManageServiceableEventsTasklet()  {
        super();
        Trace.trace(TRACE_MASKT, "->ManageServiceableEventsTasklet.c-tor()");
        
        Trace.trace(TRACE_MASKT, "<-ManageServiceableEventsTasklet.c-tor()");
    }

    /**
     * Handle all requests for managing serviceable events
     */
    public void service(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse)
            throws TaskletException
    {
        Trace.trace(TRACE_MASKT, "->ManageServiceableEventsTasklet.service()");

        // if this is the first time into the tasklet,
        // determine if we're coming from the serviceable events overview
        //    if yes, show the overview panel; 
        //    if no, create the manage events panel

        // if this is not the first time into the tasklet,
        //      get active panelhandler (peekPanelHandler())
        //      call service of active handler 

        showBusyDialog(new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "SERVICE_FOCAL_POINT"), 
                       new LocalizableText("com.ibm.hwmca.base.res.text", "eventmon.busy.text"));
        // Only the first request chooses a panel; the handler pushed here then receives the
        // tasklet's later requests through peekPanelHandler.
        if( taskletRequest.isInitialRequest() ) {
            Trace.trace(TRACE_MASKD, "ManageServiceableEventsTasklet.service() handling initial request");
            // Any non-null value under this key must be an SFPServiceableEventOverviewBean, since
            // it is cast below without a check.
            Object overviewBean = taskletRequest.getData(OVERVIEW_BEAN_KEY);
            try {
                if( overviewBean != null ) {
                    // coming from the overview window, so show the overview panel
                    pushPanelHandler(new ServiceableEventOverviewPanelHandler());
                    // The handler is pushed before the panel is shown, so requests from that panel
                    // find it on top of the stack.
                    taskletResponse.replace("com.ibm.sfp.ui.sys.serviceableevents.res.SFPServiceableEventOverviewAuiml",
                            "SFPServiceableEventOverview", (SFPServiceableEventOverviewBean) overviewBean);
                } else {
                    // coming from somewhere else, so we launch the manage serviceable events panel
                    // get the target cec if any, and pass it to the panel
                    ObjectId[] targets = presentationTaskParms.getTargetIds();
                    // Only the first target id is used; with no targets, target and both names
                    // stay null and the bean is built with a null system name.
                    CvProvidedObject target = null;
                    String systemInternalName = null;
                    String systemUserDefinedName = null;
                    if (targets != null && targets.length > 0) {
                        ObjectId targetObjectId = targets[0];
                        try {
                            target = (CvProvidedObject)CvManagedObjectManager
                                .getManagedObjectManager().get(targetObjectId);
                            // A partition is mapped to the CEC returned by getCec, so the names
                            // read below come from that CEC.
                            if (target instanceof CvPartition) {
                                target = ((CvPartition)target).getCec();
                            }
                            if ( target != null ) {
                                systemUserDefinedName = target.getUserDefinedName();
                                systemInternalName = target.getIntName();
                                if (systemInternalName != null) {
                                    // Each '*' in the internal name becomes '/', so X*Y turns into
                                    // X/Y before the name is given to the bean and used in the
                                    // choice check.
                                    systemInternalName = systemInternalName.replace('*', '/');
                                } 
                            }
                        } catch (ClassCastException exc) {
                            // An object that is not a CvProvidedObject leaves target null, which
                            // also suppresses the missing-system message below.
                            Trace.trace(TRACE_MASKF, "got a target other than CvProvidedObject " + exc);
                            target = null;
                        }
                    }
                    Trace.trace(TRACE_MASKF, "target system internal name is " + systemInternalName);
                    Trace.trace(TRACE_MASKF, "target system displayable name is " + systemUserDefinedName);
                    pushPanelHandler(new SelectServiceableEventsPanelHandler());
                    SFPSelectServiceableEventsBean bean = new SFPSelectServiceableEventsBean(systemInternalName);
                    bean.populateChoices(); // load the data
                    // Warns only when a target was resolved but is not among the reporting-system
                    // choices. The message shows the user-defined name, or the internal name when
                    // none is set, and the select panel is still shown afterwards.
                    if ( target != null && ! bean.hasReportingSystemChoiceFor(systemInternalName) ) { 
                        String sysName = (systemUserDefinedName == null) 
                                         ? systemInternalName 
                                         : systemUserDefinedName;
                        showMessageBox(true,
                                       new LocalizableText(
                                           "com.ibm.hsc.common.bundles.SFPResourceBundle",
                                           "SFP_MESSAGE_INFO_TITLE"),
                                           new HSCLocalizableMsg(MsgType.INFORMATION_MESSAGE,
                                               "S",
                                               "com.ibm.hsc.common.bundles.SFPResourceBundleMessages",
                                               "0007", new Object [] { sysName} ));
                    
                    }
                    taskletResponse.replace(
                            "com.ibm.sfp.ui.sys.serviceableevents.res.SFPSelectServiceableEventsAuiml",
                            "SFPSelectServiceableEvents", bean);
                }
            } catch (SFPException exc) {
                showSFPErrorMessageBox(exc);
            } finally {
                // Runs on every exit from the try. If no panel was set, for instance after the
                // SFPException reported above, the handler pushed for this attempt is popped and
                // the task is terminated.
                if (!taskletResponse.isResponseSet()) { // show dialog failed
                    popPanelHandler();
                    taskletResponse.terminate();
                }
            }
        } else {
            // not the initial request, so send the routing responsibility to the active handler
            peekPanelHandler().service(taskletRequest, taskletResponse, this);
        }
        // A failure to remove the busy dialog is ignored, so service still returns normally.
        try {
            destroyBusyDialog();
        } catch (TaskletException exc) {
            // ignored
        }
        Trace.trace(TRACE_MASKT, "<-ManageServiceableEventsTasklet.service()");
    }

    /**
     * log an exception
     */
    public void logException ( Throwable throwable ) {
        Trace.trace(TRACE_MASKT, "-> ManageServiceableEventsTasklet.logException()");
        Trace.trace(TRACE_MASKD, "ManageServiceableEventsTasklet: processing exception: " + throwable);
        // Wraps the throwable in an HException and logs it with SelectServiceableEvent's log info.
        new AusMicrocodeLog(SelectServiceableEvent._logInfo,
                            (short) 1,
                            new HException(throwable)).log();
        Trace.trace(TRACE_MASKT, "<- ManageServiceableEventsTasklet.logException()");
    }

}
