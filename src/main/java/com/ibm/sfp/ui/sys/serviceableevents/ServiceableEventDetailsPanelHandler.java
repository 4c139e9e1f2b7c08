package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;

/**
 * This is the Panel handler class that backs the panel to show Serviceable Event Details.
 */
public class ServiceableEventDetailsPanelHandler extends PanelHandler
{

    /**
     * Debugging trace mask
     */
    private static final String TRACE_MASKD = "JSEVENTD";

    /**
     * Trace mask for ServiceableEvents flows
     */
    private static final String TRACE_MASKF = "JSEVENTF";  //diagnostic msg for flows

    /**
     * Constant trace mask string for entry and exit traces
     */
    private static final String TRACE_MASKT = "JSEVENTT";

    /**
     * The general menu to be applied to the selected component.
     */
    public static final String SELECTED_MENU_NAME = "SelectedServiceObjectMenu";
    
    /**
     * The general name of the included menu.
     */
    public static final String SELECTED_MENU_INCLUDE_NAME = "Include2";

    /**
     * Error details command from double click or context menus.
     */
    public static final String DOUBLE_CLICK_ERROR_DETAILS_CMD = SELECTED_MENU_NAME + ".MenuDetails2";

    /**
     * Error details command in the include menu.
     */
    public static final String MENU_ERROR_DETAILS_CMD = SELECTED_MENU_INCLUDE_NAME + ".MenuDetails2";

    /**
     * The command from the context menu.
     */
    public static final String DOUBLE_CLICK_DETAILS_CMD = "Menu1.Item1";

    /**
	 * Constants to identify child components
	 */
	public static final String EVENT_DETAILS_COMPONENT = "EventDetails";

	/**
	 * Names a child component of the details panel.
	 */
	public static final String MANAGED_OBJECTS_COMPONENT = "ManagedObjects";

    /**
     * Default constructor
     */
    public ServiceableEventDetailsPanelHandler() {
    }

    /**
     * The PanelHandler service() API.
     */
    public void service(PanelTaskletRequest request,
                        PanelTaskletResponse response,
                        MultiPanelTasklet tasklet)
        throws TaskletException
    {
        Trace.trace(TRACE_MASKT, "->ServiceableEventDetailsPanelHandler.service()");

        // The base class runs first and may already set a response; handling is skipped when it
        // did.
        super.service(request, response, tasklet);

        if (!response.isResponseSet()) {
            SFPServiceableEventDetailsBean bean = (SFPServiceableEventDetailsBean) request.getData("bean");
            TaskActionEvent e = (TaskActionEvent) request.getData("event");

            try {
                String cmd = e.getElementName();

                // The error details command can come from the double click menu or the include
                // menu; both lead to the same popup.
                if (cmd.equals(DOUBLE_CLICK_ERROR_DETAILS_CMD) ||
                    cmd.equals(MENU_ERROR_DETAILS_CMD)) {
                    launchErrorDetails(tasklet, response, bean);
                }

                else if (cmd.equals(DOUBLE_CLICK_DETAILS_CMD)) {
                    // Handled by an update of this panel's own bean rather than a new popup.
                    response.update(bean.getBeanName(), "SHOW_NAME_VALUE");
                }
            }
            
            catch (SFPException exc) {
                tasklet.showSFPErrorMessageBox(exc);
            }

            catch (Throwable exc) {
                // Any other failure, including a null bean or event, is logged and shown as a
                // generic error.
                AusMicrocodeLog amcLog = new AusMicrocodeLog(SelectServiceableEvent._logInfo, (short) 6, new HException(exc));
                amcLog.log();

                tasklet.showSFPErrorMessageBox("0002");
            }
            finally {
                // Every request must leave with a response, so commands that opened nothing end
                // with noAction.
                if (!response.isResponseSet()) {
                    response.noAction();
                }
            }
        }

        Trace.trace(TRACE_MASKT, "<-ServiceableEventDetailsPanelHandler.service()");
    }

    /**
     * Opens error details for the selected service object; with none selected it only traces and
     * opens nothing.
     */
    private static void launchErrorDetails(MultiPanelTasklet tasklet, PanelTaskletResponse response, SFPServiceableEventDetailsBean bean) 
    	throws SFPException
    {

        Trace.trace(TRACE_MASKT,"->ServiceableEventDetailsPanelHandler.launchErrorDetails()");

        if (bean.getSelectedServiceObject() != null) {
            SFPServiceableEventErrorDetailsBean newBean = new SFPServiceableEventErrorDetailsBean(bean);
            response.openModalChild("com.ibm.sfp.ui.sys.serviceableevents.res.SFPServiceableEventErrorDetailsAuiml", "SFPServiceableEventErrorDetails", newBean);
            // The handler is pushed right after the child opens, so the next request from the
            // error details popup is routed to it.
            tasklet.pushPanelHandler(new ServiceableEventErrorDetailsPanelHandler());
        }
        else {
            Trace.trace(TRACE_MASKD, "ServiceableEventDetailsPanelHandler.launchErrorDetails() no error selected");
        }

        Trace.trace(TRACE_MASKT,"<-ServiceableEventDetailsPanelHandler.launchErrorDetails()");
    }
}
