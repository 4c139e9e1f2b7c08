package com.ibm.sfp.p.pa.tasks;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.attn.Attention;
import com.ibm.hwmca.fw.attn.AttentionID;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.task.HwmcaPanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.panel.pa.rsfok.RSFOkBean;
import com.ibm.ui.framework.TaskActionEvent;

/**
 * Tasklet that shows a single RSF success panel. It keeps no handler stack, and each button is
 * handled directly in service.
 */
public abstract class XFrameRSFCompleteOkServerTasklet extends HwmcaPanelTasklet
{

    private static final String UNKNOWN_BUTTON = "xfw.pa.tasks.XFrameRSFCompleteOkServerTasklet.text";

    protected Attention attention = null;

    /**
     * Standard service method for server-side processing for tasklets.
     */
    public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
    {
        if (request.isInitialRequest())
        {
            //set up the attention
            attention = Attention.getAttention((ObjectId)request.getData("OBJECT_ID"), (AttentionID)request.getData("ATTENTION_ID"));
            // Only one panel is ever open, so every closing path terminates the tasklet instead of
            // disposing a child.
            response.openModalChild("com.ibm.sfp.p.panel.pa.res.ProblemAnalysisRes", "TypeFivePanel", getRSFOkBean());
        }

        else
        {
            // If it is not an initial request or a termination request, the request must be for
            // an event occurring on one of the panels belonging to this tasklet.
            try
            {
                // did the user cancel the dialog or did it get disposed
                // on the framework side.
                if ( request.isDisposed() || request.isCanceled() || ((TaskActionEvent)request.getData("event")).getActionCommand().endsWith("CANCEL"))
                {
                    // end the tasklet
                    response.terminate();
                }
                else
                {
					String actionCommand = ((TaskActionEvent)request.getData("event")).getActionCommand();
					// OK and Cancel both just end the tasklet. Only the delete button calls back
					// into the subclass first.
					if (actionCommand.endsWith("OkButton"))
					{
						response.terminate();
					}
					else if (actionCommand.endsWith("DeleteMessageButton"))
					{
						deleteMessage();
						response.terminate();
					}
                    else if (actionCommand.endsWith("CancelButton"))
                    {
						response.terminate();
                    }
                    else
                    {
						// No handler is pushed after the error, so the success panel stays active
						// and the user can press another button.
						response.error(new LocalizableText(BaseTextBundle.getBundleName(), UNKNOWN_BUTTON, new Object[] { actionCommand }),null);
                    }
                }
            }
            catch (Exception e)
            {
                response.terminate();
            }
        }

    }

    //-----------------------abstract methods to be filled by the server ---------------------

    /**
     * The message gets deleted and the tasklet gets terminated
     */
    public abstract void deleteMessage() throws TaskletException;

    /**
     * Returns the Bean which displays the RSF Ok panel contents
     */
    public abstract RSFOkBean getRSFOkBean() throws TaskletException;

}
