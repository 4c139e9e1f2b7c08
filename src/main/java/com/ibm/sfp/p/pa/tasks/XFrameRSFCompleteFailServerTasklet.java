package com.ibm.sfp.p.pa.tasks;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.attn.Attention;
import com.ibm.hwmca.fw.attn.AttentionID;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.task.HwmcaPanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.tasks.PanelHandler;
import com.ibm.sfp.p.panel.pa.TypeEightCommonBean;
import com.ibm.sfp.p.panel.pa.rsffail.RSFFailBean;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.Stack;

/**
 * Tasklet for an RSF call that failed completely. The user can fall back to manual call home,
 * decline service, delete the message or cancel.
 */
public abstract class XFrameRSFCompleteFailServerTasklet extends HwmcaPanelTasklet
{

	private static final String UNKNOWN_BUTTON = "xfw.pa.tasks.XFrameRSFCompleteFailServerTasklet.text1";
	//Stack implementation for the stored panel handlers
	private Stack panelHandlers = new Stack();

    // Trace constants 
	
    private static final String TRACE_MASKT = "XPARSFFT";
    private static final String TRACE_MASKF = "XPARSFFF";
    private static final String TRACE_MASKD = "XPARSFFD";
	//Attention that belongs to the rsf fail callflow
	protected Attention attention = null;

	/**
	 * Handler for the RSFFailBean
	 */
    private PanelHandler rsfFailHandler = new PanelHandler()
    {
        /* (non-Javadoc)
         * @see com.ibm.hwmca.xfw.pa.tasks.PanelHandler#service(com.ibm.hwmca.fw.tasklet.PanelTaskletRequest, com.ibm.hwmca.fw.tasklet.PanelTaskletResponse)
         */
        public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
        {
            Trace.trace(TRACE_MASKD, "--> rsfFailHandler.service().");
			String actionCommand = ((TaskActionEvent)request.getData("event")).getActionCommand();

            // A failed RSF call can only be retried by voice, so requesting service here always
            // goes to the manual call home panel.
            if (actionCommand.endsWith("RequestServiceButton"))
            {
                // open the manual callhome panel.
                PanelBean daBean = getManualCallHomeBean();
                if (daBean != null)
                {
                    response.openModalChild("com.ibm.sfp.p.panel.pa.res.ProblemAnalysisRes", "TypeEightPanel", daBean);
                    // Pushed above rsfFailHandler, so cancelling manual call home returns to the
                    // RSF failure panel.
                    panelHandlers.push(panelHandlerManualCallHome);
                }
                else
                {
                    response.noAction();
                }
            }
            else if (actionCommand.endsWith("NoServiceButton"))
            {
                noService();
                response.terminate();
            }
            else if (actionCommand.endsWith("DeleteButton"))
            {
                deleteMessage();
                response.terminate();
            }
            else if (actionCommand.endsWith("CancelButton"))
            {
                // dispose this panel
                panelHandlers.pop();
                response.dispose();
            }
            else
            {
                response.error(new LocalizableText(BaseTextBundle.getBundleName(), UNKNOWN_BUTTON, new Object[]{actionCommand}), null);
                // After an unknown button, the error handler on top ends the tasklet on the next
                // event.
                panelHandlers.push(panelHandlerErrorHandler);
            }
        }
    };

    private PanelHandler panelHandlerManualCallHome = new PanelHandler()
    {
        /* (non-Javadoc)
         * @see com.ibm.hwmca.xfw.pa.tasks.PanelHandler#service(com.ibm.hwmca.fw.tasklet.PanelTaskletRequest, com.ibm.hwmca.fw.tasklet.PanelTaskletResponse)
         */
        public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
        {
			Trace.trace(TRACE_MASKD, "--> service");
            String actionCommand = ((TaskActionEvent)request.getData("event")).getActionCommand();
            if (actionCommand.endsWith("OkButton"))
            {
                // acknowledged
                manualCallHomeAcknowledged();
                response.terminate();
            }
            else if (actionCommand.endsWith("CancelButton"))
            {
                // not acknowledged -- just close the panel
                panelHandlers.pop();
                response.dispose();
            }
            else
            {
                response.error(new LocalizableText(BaseTextBundle.getBundleName(), UNKNOWN_BUTTON, new Object[]{actionCommand}), null);
                panelHandlers.push(panelHandlerErrorHandler);
            }
        }
    };

    /**
	 * Panel Handler which ends the tasklet.
	 */
	private PanelHandler panelHandlerErrorHandler = new PanelHandler()
	{
		/* (non-Javadoc)
		 * @see com.ibm.hwmca.xfw.pa.tasks.PanelHandler#service(com.ibm.hwmca.fw.tasklet.PanelTaskletRequest, com.ibm.hwmca.fw.tasklet.PanelTaskletResponse)
		 */
		public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
		{
			response.terminate();
		}
	};

    /**
     * Method for the callback of the tasklet
     */
    public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
    {
        Trace.trace(TRACE_MASKD, "--> service. set the attention.");

        if (request.isInitialRequest())
        {
            //set up the attention
            attention = Attention.getAttention((ObjectId)request.getData("OBJECT_ID"), (AttentionID)request.getData("ATTENTION_ID"));
            response.openModalChild("com.ibm.sfp.p.panel.pa.res.ProblemAnalysisRes", "TypeThreePanel", getRSFFailBean());
            // rsfFailHandler is always the bottom of the stack, and the other handlers are pushed
            // above it.
            panelHandlers.push(rsfFailHandler);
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
                    // dispose and remove
                    response.dispose();
                    // The panel is disposed before its handler is popped. The popped handler is
                    // never told about the cancel.
                    panelHandlers.pop();
                }
                else
                {
                    ((PanelHandler) panelHandlers.peek()).service(request, response);
                }
            }
            catch (Exception e)
            {
                // Errors end the tasklet silently, with no trace or message box, unlike the
                // problem analysis tasklet.
                response.terminate();
            }
        }

    }

    //-----------------------abstract methods to be filled by the server ---------------------

    /**
     * Returns the Bean for a complete fail of a rsf call.
     */
    public abstract RSFFailBean getRSFFailBean() throws TaskletException;

    /**
     * The message gets deleted and the tasklet gets terminated
     */
    public abstract void deleteMessage() throws TaskletException;

    /**
     * The user declined to request service.
     */
    public abstract void noService() throws TaskletException;

    /**
     * Get the bean for manual callhome
     */
    public abstract TypeEightCommonBean getManualCallHomeBean() throws TaskletException;

    /**
     * ackowledge the manual callhome.
     */
    public abstract void manualCallHomeAcknowledged() throws TaskletException;

}
