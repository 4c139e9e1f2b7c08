/*
 * Drives a modal problem-analysis dialog for one attention, leaving the panel data and the actions
 * to subclasses through the abstract methods. On the initial request, service looks up the
 * attention and opens a panel chosen by the class of the bean that getPAPanelBean returns. It then
 * pushes a matching handler on the panelHandlers stack. Each later event goes to the handler on
 * top of the stack. That handler may open a child panel and push its own handler, pop itself on OK
 * or cancel so the panel beneath regains control, or end the tasklet. Exceptions raised while
 * handling a request are logged, shown in a message box, and end the tasklet.
 */
package com.ibm.sfp.p.pa.tasks;

import com.ibm.hwmca.base.util.BaseMessageText;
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
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.tasks.PanelHandler;
import com.ibm.sfp.p.pa.util.CommonPaLogger;
import com.ibm.sfp.p.panel.pa.primary.CustomerContactInformationBean;
import com.ibm.sfp.p.panel.pa.primary.DetailsBean;
import com.ibm.sfp.p.panel.pa.primary.ManualCallHomeBean;
import com.ibm.sfp.p.panel.pa.primary.PAPanelBean;
import com.ibm.sfp.p.panel.pa.primary.PAPanelLIRBean;
import com.ibm.sfp.p.panel.pa.primary.PECEBean;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.Stack;

/**
 * XFramePrimaryProblemAnalysisServerTasklet
 */
public abstract class XFramePrimaryProblemAnalysisServerTasklet extends HwmcaPanelTasklet
{
    /**
     * Message keys resolved in the base text bundle; this one takes the unrecognised action
     * command as its single parameter.
     */
    private static final String UNKNOWN_BUTTON = "xfw.pa.tasks.XFramePrimaryProblemAnalysisServerTasklet.text1";
    /**
     * Used for buttons that are recognised but not supported here, with no parameters.
     */
    private static final String DISABLED_BUTTON = "xfw.pa.tasks.XFramePrimaryProblemAnalysisServerTasklet.text2";
    /**
     * Used when getPAPanelBean returns neither of the two bean classes the initial request can
     * display, including null.
     */
    private static final String BAD_BEAN = "xfw.pa.tasks.XFramePrimaryProblemAnalysisServerTasklet.text3";

    /**
     * InitialPanelHandler
     */
    class InitialPanelHandler implements PanelHandler
    {
        
        /**
         * Dispatches on the suffix of the action command, so any prefix the panel puts before the
         * button name is ignored; "DeleteButton" and "DeleteMessageButton" do not overlap as
         * suffixes, so their shared branch catches each exactly.
         */
        public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
        {
        	// The request's "event" datum must be a TaskActionEvent; any other type fails the
        	// cast, and the exception reaches the catch in the outer service, which ends the
        	// tasklet.
        	String actionCommand = ((TaskActionEvent)request.getData("event")).getActionCommand();
            // Request service picks one child panel by priority: an administrator gets the PECE
            // panel, otherwise RSF being enabled gives the contact panel, and otherwise the manual
            // call-home panel is shown.
            if (actionCommand.endsWith("RequestServiceButton"))
            {
                PanelBean daBean;
                if (isAdministrator())
                {
                    daBean = getPECEBean();
                    if (daBean != null)
                    {
                        // The child panel is opened before its handler is pushed, so the event
                        // that panel sends next reaches panelHandlerPECE rather than this handler.
                        response.openModalChild("com.ibm.sfp.p.panel.pa.res.ProblemAnalysisRes", "TypeNinePanel", daBean);
                        panelHandlers.push(panelHandlerPECE);
                    }
                    else
                    {
                        // With no bean nothing opens and the stack is left unchanged, so the
                        // current panel keeps handling events.
                        response.noAction();
                    }
                }
                else if (isRSFEnabled())
                {
                    daBean = getCustomerContactInformationBean();
                    if (daBean != null)
                    {
                        response.openModalChild("com.ibm.sfp.p.panel.pa.res.ProblemAnalysisRes", "TypeSevenPanel", daBean);
                        panelHandlers.push(panelHandlerCustomerContactInfo);
                    }
                    else
                    {
                        response.noAction();
                    }
                }
                else
                {
                    daBean = getManualCallHomeBean();
                    if (daBean != null)
                    {
                        response.openModalChild("com.ibm.sfp.p.panel.pa.res.ProblemAnalysisRes", "TypeEightPanel", daBean);
                        panelHandlers.push(panelHandlerManualCallHome);
                    }
                    else
                    {
                        response.noAction();
                    }
                }
            }
            else if (actionCommand.endsWith("DeleteButton") || actionCommand.endsWith("DeleteMessageButton"))
            {
                // The subclass callback runs before terminate, so a TaskletException from it skips
                // terminate here and is handled by the outer service's catch instead.
                deleteMessage();
                response.terminate();
            }
            else if (actionCommand.endsWith("NoServiceButton"))
            {
                noService();
                response.terminate();
            }
            else if (actionCommand.endsWith("CancelButton"))
            {
                // CancelButton ends the whole tasklet from the first panel, whereas the child
                // handlers only pop and dispose their own panel.
                response.terminate();
            }
            else if (
                actionCommand.endsWith("DisplayServiceInfoButton")
                    || actionCommand.endsWith("EsconManagerButton")
                    || actionCommand.endsWith("DetailButton"))
            {
                // After the error is shown, panelHandlerErrorHandler sits on top, so whatever
                // event follows ends the tasklet.
                response.error(new LocalizableText(BaseTextBundle.getBundleName(), DISABLED_BUTTON), null);
                panelHandlers.push(panelHandlerErrorHandler);
            }
            else
            {
                response.error(new LocalizableText(BaseTextBundle.getBundleName(), UNKNOWN_BUTTON, new Object[] { actionCommand }), null);
                panelHandlers.push(panelHandlerErrorHandler);
            }
            }
        }
    
    
    /**
     * Extends the initial handler only with the sense-display button, spelled "DisplaySenseButon"
     * in the check; every other command falls through to the inherited dispatch.
     */
    private PanelHandler panelHandlerPAPanel = new InitialPanelHandler()
    {
        /* (non-Javadoc)
         * @see com.ibm.hwmca.xfw.pa.tasks.PanelHandler#service(com.ibm.hwmca.fw.tasklet.PanelTaskletRequest, com.ibm.hwmca.fw.tasklet.PanelTaskletResponse)
         */
        public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
        {
			String actionCommand = ((TaskActionEvent)request.getData("event")).getActionCommand();
			if ( actionCommand.endsWith("DisplaySenseButon" ))
            {
                PanelBean daBean = getDetailsBean();
                if (daBean!=null)
                {
                    response.openModalChild("com.ibm.sfp.p.panel.pa.res.ProblemAnalysisRes", "TypeFourPanel", daBean);
                    panelHandlers.push(panelHandlerDetails);
                }
                else
                {
                    // default action
                    response.noAction();
                }
			    
			}
			else
			{
			    super.service(request, response);
			}
        }
    };

    /**
     * The LIR panel gets the plain initial handler, so the sense-display command on it is reported
     * as an unknown button.
     */
    private PanelHandler panelHandlerPAPanelLIR = new InitialPanelHandler();
    
    private PanelHandler panelHandlerDetails = new PanelHandler()
    {
        /* (non-Javadoc)
         * @see com.ibm.hwmca.xfw.pa.tasks.PanelHandler#service(com.ibm.hwmca.fw.tasklet.PanelTaskletRequest, com.ibm.hwmca.fw.tasklet.PanelTaskletResponse)
         */
        public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
        {
            String actionCommand = ((TaskActionEvent)request.getData("event")).getActionCommand();
            if (actionCommand.endsWith("OkButton"))
            {
                // remove handler and close the details panel.
                panelHandlers.pop();
                // The stack is popped before dispose, so the next event goes to the first-panel
                // handler left underneath.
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
     * Handles the contact panel opened when the user is not an administrator but RSF is enabled.
     */
    private PanelHandler panelHandlerCustomerContactInfo = new PanelHandler()
    {
        /* (non-Javadoc)
         * @see com.ibm.hwmca.xfw.pa.tasks.PanelHandler#service(com.ibm.hwmca.fw.tasklet.PanelTaskletRequest, com.ibm.hwmca.fw.tasklet.PanelTaskletResponse)
         */
        public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
        {
            String actionCommand = ((TaskActionEvent)request.getData("event")).getActionCommand();
            if (actionCommand.endsWith("RequestServiceButton"))
            {
                // Reads the contact bean sent back with the event; only the first entry of the
                // transmission-type selection decides the path, and an empty selection array
                // throws here, which the outer catch turns into a message box and termination.
                CustomerContactInformationBean theBean = (CustomerContactInformationBean)request.getData("theBean");
                String[] type = theBean.getTransmissionTypeGBSelection();
                if (type[0].equals("VoiceChoice"))
                {
                    // open the manual callhome panel.
                    PanelBean daBean = getManualCallHomeBean();
                    if (daBean != null)
                    {
                        response.openModalChild("com.ibm.sfp.p.panel.pa.res.ProblemAnalysisRes", "TypeEightPanel", daBean);
                        // Example: starting from [PAPanel], a non-administrator with RSF enabled
                        // gives [PAPanel, ContactInfo], choosing voice gives [PAPanel,
                        // ContactInfo, ManualCallHome], and cancelling the manual panel pops back
                        // to the contact panel.
                        panelHandlers.push(panelHandlerManualCallHome);
                    }
                    else
                    {
                        response.noAction();
                    }
                }
                else
                {
                    // initiate rsf
                    requestService(request);
                    // Any choice other than voice hands the request to the subclass to start RSF
                    // and then ends the tasklet.
                    response.terminate();
                }
            }
            else if (actionCommand.endsWith("CancelButton"))
            {
                // user cancelled -- just close the panel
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
     * Shared target of both the non-RSF path from the first panel and the voice choice on the
     * contact panel.
     */
    private PanelHandler panelHandlerManualCallHome = new PanelHandler()
    {
        /* (non-Javadoc)
         * @see com.ibm.hwmca.xfw.pa.tasks.PanelHandler#service(com.ibm.hwmca.fw.tasklet.PanelTaskletRequest, com.ibm.hwmca.fw.tasklet.PanelTaskletResponse)
         */
        public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
        {
			String actionCommand = ((TaskActionEvent)request.getData("event")).getActionCommand();
            if (actionCommand.endsWith("OkButton"))
            {
                // acknowledged
                manualCallHomeAcknowledged();
                // Acknowledgement ends the whole tasklet, not just this panel, so no handler is
                // popped.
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
     * Handles the panel shown to administrators; only Cancel returns to the first panel, while OK
     * and delete both end the tasklet.
     */
    private PanelHandler panelHandlerPECE = new PanelHandler()
    {
        /* (non-Javadoc)
         * @see com.ibm.hwmca.xfw.pa.tasks.PanelHandler#service(com.ibm.hwmca.fw.tasklet.PanelTaskletRequest, com.ibm.hwmca.fw.tasklet.PanelTaskletResponse)
         */
        public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
        {
            String actionCommand = ((TaskActionEvent)request.getData("event")).getActionCommand();
            if (actionCommand.endsWith("OkButton"))
            {
                // done -- end the tasklet
                response.terminate();
            }
            else if (actionCommand.endsWith("DeleteMessageButton"))
            {
                // delete the attention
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
                panelHandlers.push(panelHandlerErrorHandler);
            }
        }
    };

    /**
     * Pushed after each response.error so that the next event after an error, whatever its
     * command, ends the tasklet.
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

    // stack of handlers.
    private Stack panelHandlers = new Stack();

    /**
     * Set only by the initial request and kept for the subclasses' callbacks; it stays null if the
     * lookup throws.
     */
    protected Attention attention = null;

    
    // constants for trace
	
    private static final String TRACE_MASKT = "XPAPPATT";
    /**
     * TRACE_MASKT brackets entry and exit of service, while TRACE_MASKF marks which branch was
     * taken and any caught exception.
     */
    private static final String TRACE_MASKF = "XPAPPATF";
    private static final String TRACE_MASKD = "XPAPPATD";

	

    /**
     * Standard service method for server-side processing for tasklets.
     */
    public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
    {
        // Entry and exit are traced outside the try blocks, and both catch blocks swallow the
        // exception, so the exit trace is written after an exception as well.
        Trace.trace(TRACE_MASKT, "-->XFramePrimaryProblemAnalysisServerTasklet.service()");

        if (request.isInitialRequest())
        {
            //set up the attention
            Trace.trace(TRACE_MASKF, "Initial request");
            try {
            	// The managed object id and attention id come from the initial request's data; a
            	// wrong type or a failed lookup lands in the catch below.
            	attention = Attention.getAttention((ObjectId)request.getData("OBJECT_ID"),(AttentionID)request.getData("ATTENTION_ID"));
            	PanelBean panelBean = getPAPanelBean(attention);
                // The bean's runtime class picks the first panel and handler: PAPanelBean gives
                // TypeThreePanel with sense display, PAPanelLIRBean gives TypeSixPanel without it,
                // and anything else is an error.
                if ( panelBean instanceof PAPanelBean )
                {
                	response.openModalChild( "com.ibm.sfp.p.panel.pa.res.ProblemAnalysisRes", "TypeThreePanel", (PAPanelBean)panelBean);
                	panelHandlers.push(panelHandlerPAPanel);
                }
                else if ( panelBean instanceof PAPanelLIRBean )
                {
                	response.openModalChild( "com.ibm.sfp.p.panel.pa.res.ProblemAnalysisRes", "TypeSixPanel", (PAPanelLIRBean)panelBean);
                	panelHandlers.push(panelHandlerPAPanelLIR);
                }
                else
                {
                    // hummmm bad class.
                    response.error( new LocalizableText(BaseTextBundle.getBundleName(), BAD_BEAN), null);
                    panelHandlers.push(panelHandlerErrorHandler);
                }
            }
            catch (Exception e)
            {
                Trace.trace(TRACE_MASKF, "Got an exception");
                // Both catch blocks log with the same code and differ only in the second argument,
                // 0 here for the initial request and 1 for later events.
                CommonPaLogger.logIt((short) 4119, 0, e, false);
                // do some error handling
                showMessageBox(true, new BaseMessageText("XPA1001"), new BaseMessageText("XPA1641"), MsgType.ERROR_MESSAGE, null);
                // No handler was pushed on this path, so terminating is the only way the tasklet
                // can close.
                response.terminate();
            }
        }
        else
        {
            // If it is not an initial request or a termination request, the request must be for
            // an event occurring on one of the panels belonging to this tasklet.
            Trace.trace(TRACE_MASKF, "Not initial request");
            // Later events are not shown any panel of their own here; they either close the top
            // panel or are passed to its handler.
            try
            {
                // did the user cancel the dialog or did it get disposed
                // on the framework side.
                if ( request.isDisposed() || request.isCanceled() || ((TaskActionEvent)request.getData("event")).getActionCommand().endsWith("CANCEL") )
				{
					// dispose and remove
					response.dispose();
					// Dispose and pop keep the stack in step with the open panels; if the first
					// panel is closed this way the stack is left empty, and the next event's peek
					// throws, which the catch below turns into termination.
					panelHandlers.pop();
                }
                else
                {
                	((PanelHandler) panelHandlers.peek()).service(request, response);
                }
            }
            catch (Exception e)
            {
                Trace.trace(TRACE_MASKF, "Got an exception!!");
                // Logs with the later-event argument of 1, then shows the same message pair as the
                // initial request before ending the tasklet.
                CommonPaLogger.logIt((short) 4119, 1, e, false);
                // do some error handling
                showMessageBox(true, new BaseMessageText("XPA1001"), new BaseMessageText("XPA1641"), MsgType.ERROR_MESSAGE, null);
                response.terminate();
	        }
	    }
	    // Written once per request, after either branch has set its response.
	    Trace.trace(TRACE_MASKT, "<--XFramePrimaryProblemAnalysisServerTasklet.service()");
	}
	/**
	 * Return data for display on the panel.
	 * 
	 * @param attn
	 * @return PanelBean
	 * @throws TaskletException
	 */
	public abstract PanelBean getPAPanelBean(Attention attn) throws TaskletException;
	    
	
	/**
	 * User declined to request service.
	 */
	public abstract void noService() throws TaskletException;
	    

	/**
	 * Callback to delete the attention.
	 * 
	 * @throws TaskletException
	 */
	public abstract void deleteMessage() throws TaskletException;

	/**
	 * return true if administrator of server.
	 * 
	 * @return
	 * @throws TaskletException
	 */
	public abstract boolean isAdministrator() throws TaskletException;

	/**
	 * get the Pece bean.
	 * 
	 * @return
	 * @throws TaskletException
	 */
	public abstract PECEBean getPECEBean() throws TaskletException;

	/**
	 * is rsf enabled
	 * 
	 * @return
	 * @throws TaskletException
	 */
	public abstract boolean isRSFEnabled() throws TaskletException;


	/**
	 * get the customer contact panel bean.
	 * 
	 * @return
	 * @throws TaskletException
	 */
	public abstract CustomerContactInformationBean getCustomerContactInformationBean() throws TaskletException;

	/**
	 * get the manual callhome panel bean.
	 * 
	 * @return
	 * @throws TaskletException
	 */
	public abstract ManualCallHomeBean getManualCallHomeBean() throws TaskletException;

	/**
	 * get the details bean. 
	 * 
	 * @return
	 * @throws TaskletException
	 */
	public abstract DetailsBean getDetailsBean() throws TaskletException;

	/**
	 * Request service callback.
	 * 
	 * @throws TaskletException
	 */
	public abstract void requestService(PanelTaskletRequest request) throws TaskletException;

	/**
	 * ackowledge the manual callhome.
	 * 
	 * @throws TaskletException
	 */
	public abstract void manualCallHomeAcknowledged() throws TaskletException;


}
