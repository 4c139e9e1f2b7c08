package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;

/**
 * This is the Panel handler class for handling actions on the "Add comments
 * and close" panel
 */
public class ServiceableEventAddCommentsPanelHandler extends PanelHandler
{
    /**
     * Constant for command
     */
    static public final String OK_CMD = "OK";
    /**
     * Constant for component on popup - the multi-line edit field
     */
    static public final String NEW_COMMENTS_COMPONENT = "NewComments";
    /**
     * Constant for component on popup - text field where the user enters their name
     */
    static public final String NAME_COMPONENT = "Name";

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
     * Default constructor
     */
    public ServiceableEventAddCommentsPanelHandler() {
    }

    /**
     * The PanelHandler service() API.
     */
    public void service(PanelTaskletRequest request,
                        PanelTaskletResponse response,
                        MultiPanelTasklet tasklet)
        throws TaskletException
    {
        Trace.trace(TRACE_MASKT, "->ServiceableEventAddCommentsPanelHandler.service()");

        // The base class runs first and may already set a response; the checks below skip command
        // handling whenever it did.
        super.service(request, response, tasklet);

        if (!response.isResponseSet()) {
            SFPServiceableEventAddCommentsBean bean = (SFPServiceableEventAddCommentsBean) request.getData("bean");
            TaskActionEvent e = (TaskActionEvent) request.getData("event");

            try {
                String cmd = e.getElementName();
                if (cmd.equals(OK_CMD)) {
                    Trace.trace(TRACE_MASKF, "ServiceableEventAddCommentsPanelHandler.service(): attempting to save comments");
                    // The confirm bean is built from this panel's bean so the close step can reach
                    // back to it and dispose this popup.
                    SFPServiceableEventConfirmCloseBean cBean = new SFPServiceableEventConfirmCloseBean(bean);

                    response.openModalChild("com.ibm.sfp.ui.sys.serviceableevents.res.SFPServiceableEventConfirmCloseAuiml", "SFPServiceableEventConfirmClose", cBean);
                    // The handler is pushed right after the child opens, so the next request from
                    // the confirm popup is routed to it.
                    tasklet.pushPanelHandler(new ServiceableEventConfirmClosePanelHandler());

                }
            }
            catch (Throwable exc) {
                // Any failure, including a null bean or event, is logged and shown as a generic
                // error instead of escaping the tasklet.
                AusMicrocodeLog amcLog = new AusMicrocodeLog(SelectServiceableEvent._logInfo, (short) 3, new HException(exc));
                amcLog.log();

                tasklet.showSFPErrorMessageBox("0002");
            }
            finally {
                // Every request must leave with a response; any command other than OK falls
                // through to noAction here.
                if (!response.isResponseSet()) {
                    response.noAction();
                }
            }
        }

        Trace.trace(TRACE_MASKT, "<-ServiceableEventAddCommentsPanelHandler.service()");
    }
}
