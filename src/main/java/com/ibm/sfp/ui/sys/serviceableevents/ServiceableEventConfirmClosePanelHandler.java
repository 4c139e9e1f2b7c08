/*
 * Closes the serviceable events the user confirmed, attaching the comments and name collected on
 * the earlier popup. When the base handler leaves the response unset, service() reads the
 * comments, name and problem keys from the confirm-close bean and asks SelectServiceableEvent to
 * comment on and close each problem in turn. A failure on one key does not stop the others, and at
 * most one error box is shown. Whatever the outcome, the finally block pops two panel handlers and
 * disposes the add-comments panel, named by the parent bean.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;

public class ServiceableEventConfirmClosePanelHandler extends PanelHandler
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
     * Default constructor
     */
    public ServiceableEventConfirmClosePanelHandler()
    {
    }

    /**
     * The PanelHandler service() API.
     */
    public void service(PanelTaskletRequest request,
                        PanelTaskletResponse response,
                        MultiPanelTasklet tasklet)
        throws TaskletException
    {
        Trace.trace(TRACE_MASKT, "->ServiceableEventConfirmClosePanelHandler.service()");

        // The base handler sees the request first; if it has already set a response, this handler
        // does nothing more.
        super.service(request, response, tasklet);

        if (!response.isResponseSet()) {
            SFPServiceableEventConfirmCloseBean bean = (SFPServiceableEventConfirmCloseBean) request.getData("bean");
            TaskActionEvent e = (TaskActionEvent) request.getData("event");

            try {
                e.getElementName();

                String comments = bean.getComments();
                String name = bean.getName();
                String[] problemKeys = bean.getProblemKeys();
                // Holds only the most recent failure: if keys A, B and C are closed and A and C
                // fail, only C's error is reported.
                Throwable lastException = null;
                if (problemKeys != null)
                {
                    for (int idx = 0; problemKeys != null && idx < problemKeys.length; idx++)
                    {
                        String key = problemKeys[idx];
                        try
                        {
                            SelectServiceableEvent.commentAndCloseProblem(key, name, comments);
                        }
                        catch (Throwable t)
                        {
                            // Catching here lets the loop go on, so the remaining keys are still
                            // commented and closed.
                            lastException = t;
                        }
                    }
                }
                if (lastException != null)
                {
                    // Rethrown so that the catch clauses below choose the message: an SFPException
                    // shows its own message, and anything else is logged and shown as a generic
                    // error.
                    throw lastException;
                }
            }
            catch (SFPException exc)
            {
                tasklet.showSFPErrorMessageBox(exc);
            }
            catch (Throwable exc) {
                AusMicrocodeLog amcLog = new AusMicrocodeLog(SelectServiceableEvent._logInfo, (short) 5, new HException(exc));
                amcLog.log();

                tasklet.showSFPErrorMessageBox("0047");
            }
            finally {
                // Close the "Confirm Close Serviceable Events" popup window
                tasklet.popPanelHandler();

                // Close the "Add Comments" popup
                response.dispose(bean.getParentBean().getBeanName());
                
                // close the popup that called this window
                tasklet.popPanelHandler();
            }

        }

        Trace.trace(TRACE_MASKT, "<-ServiceableEventConfirmClosePanelHandler.service()");
    }
}
