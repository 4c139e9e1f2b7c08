/*
 * Runs the test-problem panel as a command loop. The first request builds a TestProblemBean and
 * returns it for display. Each later request is dispatched on the string stored under KEY_COMMAND.
 * Start creates and starts a TestProblemThread held in testThread, and Stop and Cancel call cancel
 * on that thread. Status and completion messages reach the bean only when their KEY_ID equals the
 * held thread's identifier. A disposed request ends the tasklet before any command is read.
 */
package com.ibm.sfp.p.wizard.callhome.rptprob;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;
import java.util.Map;

public class ReportProblemTasklet extends PanelTasklet
                implements RptProblemConstants
{
    /**
     * Define trace mask.
     */
    private static final String TRACE_MASKT = "XCWZRPTT";
    private static final String TRACE_MASKF = "XCWZRPTF";
    private static final String TRACE_MASKD = "XCWZRPTD";

    /**
     * This has the same value as the interface constant and hides it inside this class.
     */
    public static final String TEST_BEAN_NAME = "TestProblemBean";

    //--- keep a reference to the test thread
    private TestProblemThread testThread;

    /**
     * Exceptions passed here are dropped with neither trace nor log entry.
     */
    public void logException(Throwable exception)
    {
    }

    public void service(PanelTaskletRequest panelRequest,
                        PanelTaskletResponse panelResponse)
                    throws TaskletException
    {
        Trace.trace(TRACE_MASKT, ">> service: ");

        /*
         * create a bean and return back for display
         */
        if (panelRequest.isInitialRequest() == true)
        {
            PanelBean panelBean = new TestProblemBean();
            // Later status and completion updates address the bean by this name, so it must match
            // TEST_BEAN_NAME.
            panelBean.setBeanName(TEST_BEAN_NAME);
            panelResponse.replace(RES_AUIML, "TestProblemCreation", panelBean);
            return;
        }

        //--- if the panel was canceled, quit
        if (panelRequest.isDisposed())
        {
            Trace.trace(TRACE_MASKF, "request disposed");
            panelResponse.terminate();
            return;
        }

        Trace.trace(TRACE_MASKT, "-> TestProblem Handling");

        /*
         * get the command
         */
        String command = (String)panelRequest.getData(KEY_COMMAND);
        // A missing command becomes the empty string, so the equals chain below never calls a
        // method on null.
        if (command  == null)
            command = ""; //$NON-NLS-1$

        Trace.trace(TRACE_MASKF, "command=" + command);

        if (command.equals(""))
        {
            Trace.trace(TRACE_MASKF, "Unspecified command");
            panelResponse.noAction();
        }

        //--- process start button
        else if (command.equals(COMMAND_START))
        {
            // Each Start replaces the held reference, so later messages are matched against this
            // thread's identifier only.
            testThread = new TestProblemThread(this);
            testThread.start();
            panelResponse.noAction();
        }

        //--- process stop button sent from bean
        else if (command.equals(COMMAND_STOP))
        {
            // Stop calls cancel(true) but keeps the reference, so messages from the stopped thread
            // still pass the id check. Cancel below uses cancel(false) and clears it.
            if (testThread != null)
                testThread.cancel(true);
            panelResponse.noAction();
        }

        //--- process status update from thread
        else if (command.equals(COMMAND_UPDATE_STATUS))
        {
            // Only a message whose KEY_ID matches the current thread is forwarded, together with
            // its KEY_STATUS_INFO. After Cancel, testThread is null and every update is ignored.
            if (testThread != null
                && testThread.getIdentifier().equals(panelRequest.getData(KEY_ID)))
            {
                Trace.trace(TRACE_MASKF, "Test Thread active for update bean");
                Map changes = new HashMap();
                changes.put(KEY_COMMAND, command);
                changes.put(KEY_STATUS_INFO, panelRequest.getData(KEY_STATUS_INFO));
                panelResponse.update(TEST_BEAN_NAME, changes);
            }
            else
            {
                Trace.trace(TRACE_MASKF, "Update not for active test, ignored");
                panelResponse.noAction();
            }
        }

        //--- process completed
        else if (command.equals(COMMAND_TEST_COMPLETE))
        {
            if (testThread != null
                            && testThread.getIdentifier().equals(panelRequest.getData(KEY_ID)))
            {
                // A completion forwards only the command, with no status info.
                Map changes = new HashMap();
                changes.put(KEY_COMMAND, command);
                panelResponse.update(TEST_BEAN_NAME, changes);
            }
            else
            {
                Trace.trace(TRACE_MASKF, "Update not for active test, ignored");
                panelResponse.noAction();
            }
        }

        //--- Cancel button
        else if (command.equals(COMMAND_CANCEL))
        {
            if (testThread != null)
            {
                testThread.cancel(false);
                testThread = null;
            }
            // Dispose is sent even when no thread was ever started.
            panelResponse.dispose();
        }

        else
        {
            Trace.trace(TRACE_MASKF, "Unknown command");
            panelResponse.noAction();
        }

        Trace.trace(TRACE_MASKT, "<-TestProblem Handling()");
    }
}
