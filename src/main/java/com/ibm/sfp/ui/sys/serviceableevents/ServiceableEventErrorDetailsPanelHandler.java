/*
 * Handles the actions on the serviceable-event error details panel, but only when the base
 * handler's service call leaves the response unset. The event's element name picks one of three
 * commands: show the name/value view of the panel bean, start a reference-code search through
 * ServiceableEventDetailsAndFRUsPanelHandler, or open a modal FRU view. An SFPException is shown
 * in a message box. Any other Throwable is logged and reported with a fixed message id. The
 * finally block sets a no-action response whenever no branch set one.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;

/**
 * The request carries the panel's SFPServiceableEventErrorDetailsBean under the key "bean" and the
 * TaskActionEvent under "event".
 */
public class ServiceableEventErrorDetailsPanelHandler extends PanelHandler
{
    //-------------------------------------------------------------------------
    // Constants
    //-------------------------------------------------------------------------

    private static final String TRACE_MASKD = "JSEVENTD";
    private static final String TRACE_MASKF = "JSEVENTF";
    /**
     * Only this mask is used here, for the entry and exit traces of both methods.
     */
    private static final String TRACE_MASKT = "JSEVENTT";

    /**
     * Each command constant is compared exactly with the event's element name, which is
     * case-sensitive.
     */
    public static final String SEARCH_REF_CODE_CMD          = "SameRefCode";
    public static final String FRU_INFORMATION_CMD          = "FRUInformation";

    public static final String MENU_FIELD_DETAILS_CMD       = "Menu1.MenuDetails";

    public static final String ERROR_DETAILS_COMPONENT      = "TABLE1";

    //-----------------------------------------------------------------------//
    // Member functions
    //-----------------------------------------------------------------------//

    /**
     * The ServiceableEventErrorDetailsPanelHandler Constructor
     */
    public ServiceableEventErrorDetailsPanelHandler()
    {
        super();   
    }


    @Override
    public void service(
                    PanelTaskletRequest request,
                    PanelTaskletResponse response,
                    MultiPanelTasklet tasklet) 
       throws TaskletException
    {
        Trace.trace(TRACE_MASKT, "->ServiceableEventErrorDetailsPanelHandler.service()");
        
        // The base handler runs first; if it sets the response, this handler only writes its exit
        // trace.
        super.service(request, response, tasklet);
        
        if (!response.isResponseSet())
        {
            SFPServiceableEventErrorDetailsBean bean = (SFPServiceableEventErrorDetailsBean)request.getData("bean");
            TaskActionEvent event = (TaskActionEvent)request.getData("event");
            
            try
            {
                // A null event would throw a NullPointerException here, which the Throwable branch
                // logs and reports.
                String cmd = event.getElementName();
                
                // A command matching none of the three branches sets nothing, so the finally block
                // answers with noAction.
                if (cmd.equals(MENU_FIELD_DETAILS_CMD))
                {
                    response.update(bean.getBeanName(), "SHOW_NAME_VALUE");
                }
                else if (cmd.equals(SEARCH_REF_CODE_CMD))
                {
                    // The search and FRU branches read from the details bean nested in the
                    // error-details bean, not from the outer bean.
                    String refCode = bean.getDetailsBean().getRefCode();
                    boolean manage = bean.getDetailsBean().isManage();
                    boolean writeAccess = bean.getDetailsBean().hasWriteAccess();
                    
                    ServiceableEventDetailsAndFRUsPanelHandler.launchRefCodeSearch(
                         tasklet,
                         response,
                         refCode,
                         manage,
                         writeAccess);
                }
                else if (cmd.equals(FRU_INFORMATION_CMD))
                {
                    launchViewFRU(tasklet, response, bean.getDetailsBean());
                }
            }
            catch (SFPException exc)
            {
                // SFP errors go straight to the message box and are not written to the microcode
                // log.
                tasklet.showSFPErrorMessageBox(exc);
            }
            catch (Throwable exc)
            {
                // Other failures are wrapped in HException and logged with code 7 under
                // SelectServiceableEvent's log info before the generic message "0002" is shown.
                new AusMicrocodeLog(SelectServiceableEvent._logInfo, (short)7, new HException(exc)).log();
                tasklet.showSFPErrorMessageBox("0002");
            }
            finally
            {
                // Runs on every path, including after an error box, so the tasklet always gets
                // some response.
                if (!response.isResponseSet())
                {
                    response.noAction();
                }
            }
        }
        
        Trace.trace(TRACE_MASKT, "<-ServiceableEventErrorDetailsPanelHandler.service()");
    }

    
    /**
     * Static and package-visible, it builds the FRU-view bean from the problem key and access
     * flags, opens it as a modal child, then pushes ServiceableEventViewFRUPanelHandler on the
     * tasklet. Any SFPException is passed to the caller; from service it reaches the message-box
     * branch.
     */
    @SuppressWarnings("boxing")
    static void launchViewFRU(
                 MultiPanelTasklet tasklet,
                 PanelTaskletResponse response,
                 SFPServiceableEventDetailsBean bean)
       throws SFPException
    {
        Trace.trace(TRACE_MASKT, "->ServiceableEventErrorDetailsPanelHandler.launchViewFRU()");

        String key = bean.getProblemKey();
        boolean manage = bean.isManage();
        boolean writeAccess = bean.hasWriteAccess();

        SFPServiceableEventViewFRUBean newBean = new SFPServiceableEventViewFRUBean(key, manage, writeAccess);
        response.openModalChild("com.ibm.sfp.ui.sys.serviceableevents.res.SFPServiceableEventViewFRUAuiml",
                                "SFPServiceableEventViewFRU",
                                newBean);

        tasklet.pushPanelHandler(new ServiceableEventViewFRUPanelHandler());

        Trace.trace(TRACE_MASKT, "<-SFPServiceableEventErrorDetailsPanelHandler.launchViewFRU()");
    }
}

// End of source file
