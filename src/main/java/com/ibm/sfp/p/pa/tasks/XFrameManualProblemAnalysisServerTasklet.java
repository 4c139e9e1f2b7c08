/*
 * Drives the panels of a manual problem analysis task; subclasses supply every bean and the
 * service request through six abstract methods. service shows the error list on the initial
 * request. It then sends each later event to the PanelHandler on top of a stack shared by all
 * handlers. A handler that opens a modal child panel pushes the handler for that child, and a
 * handler that closes its panel pops itself, so pushes and pops must stay paired with opened and
 * disposed panels. Error responses push panelHandlerError, whose next event pops it and hands
 * control back to the handler below.
 */
package com.ibm.sfp.p.pa.tasks;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.task.HwmcaPanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.tasks.PanelHandler;
import com.ibm.sfp.p.panel.pa.manual.ErrorAllBean;
import com.ibm.sfp.p.panel.pa.manual.ErrorBean;
import com.ibm.sfp.p.panel.pa.manual.ErrorListBean;
import com.ibm.sfp.p.panel.pa.manual.PAManualBean;
import com.ibm.sfp.p.panel.pa.manual.PAManualLIRBean;
import com.ibm.sfp.p.panel.pa.manual.TracetBean;
import com.ibm.sfp.p.panel.pa.manual.TracevBean;
import com.ibm.sfp.p.panel.pa.manual.TracewBean;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.Stack;

public abstract class XFrameManualProblemAnalysisServerTasklet
extends HwmcaPanelTasklet
{
    private static final String TRACE_MASKT = "XPAXFMPT";
    private static final String TRACE_MASKF = "XPAXFMPF";
    private static final String TRACE_MASKD = "XPAXFMPD";

    // Localizable strings
    private static final String UNKNOWN_EVENT =
        "xfw.pa.tasks.XFrameManualProblemAnalysisServerTasklet.text1";
    private static final String UNKNOWN_BEAN =
        "xfw.pa.tasks.XFrameManualProblemAnalysisServerTasklet.text2";
    private static final String NO_SELECTION =
        "xfw.pa.tasks.XFrameManualProblemAnalysisServerTasklet.text3";
    private static final String UNEXPECTED_REQUEST =
        "xfw.pa.tasks.XFrameManualProblemAnalysisServerTasklet.text4";

    // Panel handler for the PA error list panel
    private PanelHandler panelHandlerErrorList = new PanelHandler() {
        // Handles ErrorListPanel events. Commands are matched by suffix, so any prefix the panel
        // puts before the button name still matches.
        public void service(PanelTaskletRequest request,
                            PanelTaskletResponse response)
        throws TaskletException
        {
            System.out.println("[XFrameManualProblemAnalysisServerTasklet] panelHandlerErrorList entry.");
            String command =
	            ((TaskActionEvent)request.getData("event")).getActionCommand();
            if ( command.endsWith("CancelButton") ) {
            	response.dispose();
                // Popping the list handler can empty the stack; a later non-cancel event then
                // fails on peek in service and ends the task.
                panelHandlers.pop();
            } else if ( command.endsWith("ViewAllButton") ) {
                response.openModalChild(
                    "com.ibm.sfp.p.panel.pa.res.ProblemAnalysisRes",
                    "ErrorAllPanel",
                    getViewAllBean((String)request.getData("system")) );
                // Both view actions push the same display handler, which serves ErrorAllPanel and
                // ErrorPanel alike through their Cancel and Analyze buttons.
                panelHandlers.push(panelHandlerManualPAErrorDisplayPanel);
            } else if ( command.endsWith("ViewSelectButton1") ) {
            	ErrorBean eb = getViewSelectedBean((String)request.getData("system"), (String)request.getData("area"));
            	// A null bean from the subclass disposes the current panel, and the stack is left
            	// as it is.
            	if (eb == null)
            	{
            		Trace.trace(TRACE_MASKD,"got a null bean");
            		response.dispose();            		
            	}
            	else
            	{
                    response.openModalChild(
                        "com.ibm.sfp.p.panel.pa.res.ProblemAnalysisRes",
                        "ErrorPanel",
                        eb );
                    panelHandlers.push(panelHandlerManualPAErrorDisplayPanel);
            	}
            } else {
	            // error
                response.error(
                    new LocalizableText(
                        BaseTextBundle.getBundleName(), UNKNOWN_EVENT),
                    null);
                // The error dialog's next event reaches panelHandlerError, which pops itself and
                // returns control to this handler.
                panelHandlers.push(panelHandlerError);
            }
        }
    };

    // Panel handler for the PA error display panels
    private PanelHandler panelHandlerManualPAErrorDisplayPanel = new PanelHandler() {
        // Handles ErrorAllPanel and ErrorPanel events. Analyze turns the chosen row into an
        // analysis panel chosen by bean type.
        public void service(PanelTaskletRequest request,
                            PanelTaskletResponse response)
        throws TaskletException
        {
            System.out.println("[XFrameManualProblemAnalysisServerTasklet] panelHandlerManualPAErrorDisplayPanel entry.");
            String command =
	            ((TaskActionEvent)request.getData("event")).getActionCommand();
            if ( command.endsWith("CancelButton") ) {
            	response.dispose();
                panelHandlers.pop();
            } else if ( command.endsWith("AnalyzeButton") ) {
            	Integer selection = (Integer)request.getData("selection");
	            PanelBean panelBean = null;
            	// selection == null means user clicked the button without making a selection
            	if (selection != null)
            	{
            		// For example, a PAManualBean opens TypeThreePanel and a PAManualLIRBean opens
            		// TypeSixPanel. Both are then served by panelHandlerAnalysis.
            		panelBean = getAnalysisBean(selection.intValue());
	        		// A null bean leaves the display panel open with noAction and does not change
	        		// the stack.
	        		if (panelBean != null)
	        		{
			                // two valid Panel Beans
			                if ( panelBean instanceof PAManualBean ) {
			                    response.openModalChild(
			                        "com.ibm.sfp.p.panel.pa.res.ProblemAnalysisRes",
			                        "TypeThreePanel",
			                        (PAManualBean)panelBean );
			                    panelHandlers.push(panelHandlerAnalysis);
			                } else if ( panelBean instanceof PAManualLIRBean ) {
			                    response.openModalChild(
			                        "com.ibm.sfp.p.panel.pa.res.ProblemAnalysisRes",
			                        "TypeSixPanel",
			                        (PAManualLIRBean)panelBean );
			                    panelHandlers.push(panelHandlerAnalysis);
			                } else {
			                    // error
			                    response.error(
			                        new LocalizableText(
			                            BaseTextBundle.getBundleName(), UNKNOWN_BEAN),
			                        null);
			                    panelHandlers.push(panelHandlerError);
			                }
                    }
	        		else
	        			response.noAction();
            	}
            	else
            	{
		            // Error - no selection
                    response.error(
                        new LocalizableText(
                            BaseTextBundle.getBundleName(), NO_SELECTION),
                        null);
                    panelHandlers.push(panelHandlerError);
            	}
            } else {
	            // error
                response.error(
                    new LocalizableText(
                        BaseTextBundle.getBundleName(), UNKNOWN_EVENT),
                    null);
                panelHandlers.push(panelHandlerError);
            }
        }
    };

    
    // Panel handler for the PA displays after Analyze

    private PanelHandler panelHandlerAnalysis = new PanelHandler() {
        // Handles TypeThreePanel and TypeSixPanel events: cancel, a service request or a trace
        // view.
        public void service(PanelTaskletRequest request,
                            PanelTaskletResponse response)
        throws TaskletException
        {
            System.out.println("[XFrameManualProblemAnalysisServerTasklet] panelHandlerAnalysis entry.");
            String command =
	            ((TaskActionEvent)request.getData("event")).getActionCommand();
            if ( command.endsWith("CancelButton") ) {
            	response.dispose();
                panelHandlers.pop();
            } else if ( command.endsWith("RequestServiceButton") ) {
            	// A non-null result is sent back with update to refresh the open panel; null gives
            	// noAction. Either way this handler stays on top.
            	Object returnObject = requestService();
            	if (null != returnObject)
            	{
	            	Trace.trace(TRACE_MASKF,"777 >>> the service object is " + returnObject);
	            	response.update(returnObject);
            	}
            	else
                    response.noAction();
            } else if ( command.endsWith("IOTraceButton") ) {
            	// The bean's type picks among three trace panels, all closed through
            	// panelHandlerSense. A null bean fails every instanceof test and ends in the
            	// UNKNOWN_BEAN error.
            	PanelBean bean = getAnalysisTrace();
            	if ( bean instanceof TracewBean ) {
                    response.openModalChild(
                        "com.ibm.sfp.p.panel.pa.res.ProblemAnalysisRes",
                        "TracewPanel",
                        bean );
                    panelHandlers.push(panelHandlerSense);
                } else if ( bean instanceof TracevBean) {
                    response.openModalChild(
                        "com.ibm.sfp.p.panel.pa.res.ProblemAnalysisRes",
                        "TracevPanel",
                        bean );
                    panelHandlers.push(panelHandlerSense);
                } else if ( bean instanceof TracetBean) {
                    response.openModalChild(
                        "com.ibm.sfp.p.panel.pa.res.ProblemAnalysisRes",
                        "TracetPanel",
                        bean );
                    panelHandlers.push(panelHandlerSense);
                } else {
                    // error
                    response.error(
                        new LocalizableText(
                            BaseTextBundle.getBundleName(), UNKNOWN_BEAN),
                        null);
	                panelHandlers.push(panelHandlerError);
                }
            } else {
	            // error
                response.error(
                    new LocalizableText(
                        BaseTextBundle.getBundleName(), UNKNOWN_EVENT),
                    null);
                panelHandlers.push(panelHandlerError);
            }
        }
    };
    
    /**
     * Serves the trace panels. Only OkButton is expected; it closes the panel and pops back to
     * panelHandlerAnalysis.
     */
    private PanelHandler panelHandlerSense = new PanelHandler() {
        public void service(PanelTaskletRequest request,
                            PanelTaskletResponse response)
        throws TaskletException
        {
            String command =
	            ((TaskActionEvent)request.getData("event")).getActionCommand();
            if ( command.endsWith("OkButton") ) {
            	response.dispose();
                panelHandlers.pop();
            } else {
                response.error(
                    new LocalizableText(
                        BaseTextBundle.getBundleName(), UNEXPECTED_REQUEST),
                    null);
	            panelHandlers.push(panelHandlerError);
            }
        }
    };

    
    // Panel handler for error paths
    private PanelHandler panelHandlerError = new PanelHandler() {
        // Every event from an error dialog disposes it and pops this handler, whatever the
        // command.
        public void service(PanelTaskletRequest request,
                            PanelTaskletResponse response)
        throws TaskletException
        {
            System.out.println("[XFrameManualProblemAnalysisServerTasklet] panelHandlerError (generic) entry.");
            response.dispose();
            panelHandlers.pop();
        }
    };

    // Stack of panel handlers
    private Stack panelHandlers = new Stack();

    // multiplexor
    public void service(PanelTaskletRequest request, PanelTaskletResponse response)
    throws TaskletException {
        System.out.println("[XFrameManualProblemAnalysisServerTasklet] service() sees event= " + request.getData("event"));
        // On the initial request, the list panel is shown with replace rather than as a modal
        // child, and only when the bean has at least one row. A null bean or zero rows ends the
        // task before any handler is pushed.
        if (request.isInitialRequest()) {
        	ErrorListBean elb = getErrorListBean();
        	if (elb != null && elb.getErrorTableRowCount() != 0)
        	{
        		int count = elb.getErrorTableRowCount();
        		Trace.trace(TRACE_MASKD,"back from the call");
        		Trace.trace(TRACE_MASKD,"the count is " + count);
              	Trace.trace(TRACE_MASKD,"put up the next panel");
                response.replace(
                    "com.ibm.sfp.p.panel.pa.res.ProblemAnalysisRes",
                    "ErrorListPanel",
                    elb );
                panelHandlers.push(panelHandlerErrorList);
        	}
        	else
        	{
        		Trace.trace(TRACE_MASKD,"terminate");
	            response.terminate();
        	}
        } else {
            try {
	            // Dispose, cancel, or a command ending in CANCEL closes the current panel and pops
	            // the top handler here, so handlers never see these events. A missing event is
	            // dereferenced only when the first two tests fail; the NullPointerException is
	            // then caught below.
	            if (  request.isDisposed()
	               || request.isCanceled() 
                   || ((TaskActionEvent)request.getData("event"))
                        .getActionCommand().endsWith("CANCEL") ) {
	                response.dispose();
	                panelHandlers.pop();
                } else {
	                ((PanelHandler) panelHandlers.peek()).service(
	                    request, response);
	            }
            }
            catch (Exception e)
            {
            	// Any exception, including a TaskletException from a subclass method, terminates
            	// the whole task rather than closing one panel.
            	e.printStackTrace();
        		response.terminate();
            }
        }
    }

    /**
     * A null list or one with zero rows makes the initial request terminate the task.
     */
    public abstract ErrorListBean getErrorListBean() throws TaskletException;

    /**
     * Receives the list request's "system" value, which may be null if the panel did not send it.
     */
    public abstract ErrorAllBean getViewAllBean(String selectedASP) throws TaskletException;

    /**
     * Receives the "system" and "area" values; a null return disposes the list panel without
     * opening a child.
     */
    public abstract ErrorBean getViewSelectedBean(String selectedASP, String selectedErrorArea) throws TaskletException;

    /**
     * Gets the row index from the display panel's "selection". It should return a PAManualBean, a
     * PAManualLIRBean or null; any other type shows the UNKNOWN_BEAN error.
     */
    public abstract PanelBean getAnalysisBean(int intSelection) throws TaskletException;

    /**
     * A non-null result is passed to response.update for the open analysis panel; null means
     * nothing changes.
     */
    public abstract Object requestService() throws TaskletException;
    
    /**
     * Should return a TracewBean, TracevBean or TracetBean; anything else, null included, shows
     * the UNKNOWN_BEAN error.
     */
    public abstract PanelBean getAnalysisTrace() throws TaskletException;

}
