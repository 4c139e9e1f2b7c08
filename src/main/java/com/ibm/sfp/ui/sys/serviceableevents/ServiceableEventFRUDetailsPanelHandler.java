/*
 * Handles the actions on the FRU details panel, and only acts when the base handler's service call
 * leaves the response unset. A double-click shows the name/value view of the panel bean. The
 * FRU-description action opens a modal description panel and pushes a TerminalPanelHandler. Errors
 * are handled as in the error-details handler, but logged with code 8, and a no-action response is
 * set if nothing else answered.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;

public class ServiceableEventFRUDetailsPanelHandler extends PanelHandler
{
    //-------------------------------------------------------------------------
    // Constants
    //-------------------------------------------------------------------------

    private static final String TRACE_MASKD = "JSEVENTD";
    private static final String TRACE_MASKF = "JSEVENTF";
    private static final String TRACE_MASKT = "JSEVENTT";

    /**
     * This string is the same as MENU_FIELD_DETAILS_CMD in the error-details handler, so the menu
     * Details item and a double-click map to the same action.
     */
    public static final String DOUBLE_CLICK_CMD             = "Menu1.MenuDetails";
    public static final String FRU_DESCRIPTION_CMD = "Actions.FRUDescription";
    
    //-----------------------------------------------------------------------//
    // Member functions
    //-----------------------------------------------------------------------//

    /**
     * The ServiceableEventFRUDetailsPanelHandler Constructor
     */
    public ServiceableEventFRUDetailsPanelHandler()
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
        Trace.trace(TRACE_MASKT, "->ServiceableEventFRUDetailsPanelHandler.service()");
        
        super.service(request, response, tasklet);
        
        if (!response.isResponseSet())
        {
            // The "bean" entry must be an SFPServiceableEventFRUDetailsBean and "event" a
            // TaskActionEvent, or the casts throw before the try block.
            SFPServiceableEventFRUDetailsBean bean = (SFPServiceableEventFRUDetailsBean)request.getData("bean");
            TaskActionEvent event = (TaskActionEvent)request.getData("event");
            
            try
            {
                String cmd = event.getElementName();
                // Traces each incoming command under the detail mask before it is dispatched.
                Trace.trace(TRACE_MASKD, "ServiceableEventFRUDetailsPanelHandler.actionPerformed() " +
                            "cmd is " + cmd);
                
                if (cmd.equals(DOUBLE_CLICK_CMD))
                {
                    // -- Double-click --
                    response.update(bean.getBeanName(), "SHOW_NAME_VALUE");
                }
                else if (cmd.equals(FRU_DESCRIPTION_CMD))
                {
                    // The description bean copies the FRU, problem key, manage flag and write
                    // access from the details bean, so the child panel keeps the same access
                    // rights.
                    SFPServiceableEventFRUDescriptionBean descBean = new SFPServiceableEventFRUDescriptionBean(
                                    bean.getFRU(),
                                    bean.getProblemKey(),
                                    bean.isManage(),
                                    bean.hasWriteAccess());
                    
                    response.openModalChild("com.ibm.sfp.ui.sys.serviceableevents.res.SFPServiceableEventFRUDescriptionAuiml",
                                            "FRUDescriptionPanel",
                                            descBean);

                    // The handler is pushed after the modal child has been requested on the
                    // response.
                    tasklet.pushPanelHandler(new TerminalPanelHandler());
                }
                
                
            }
            catch (SFPException exc)
            {
                tasklet.showSFPErrorMessageBox(exc);
            }
            catch (Throwable exc)
            {
                // Code 8 keeps these log entries apart from the error-details handler's code 7.
                new AusMicrocodeLog(SelectServiceableEvent._logInfo, (short)8, new HException(exc)).log();
                tasklet.showSFPErrorMessageBox("0002");
            }
            finally
            {
                // Covers unmatched commands and both error paths, so a response is always set
                // before returning.
                if (!response.isResponseSet())
                {
                    response.noAction();
                }
            }
        }
        
        Trace.trace(TRACE_MASKT, "<-ServiceableEventFRUDetailsPanelHandler.service()");
    }
}

// End of source file
