/*
 * Drives a stack of modal problem-analysis panels for a service history view, while subclasses
 * supply the data through the abstract bean and close methods. On the initial request, service
 * shows the date-sorted summary panel and pushes its handler. Each later command goes to the
 * handler on top of the panelHandlers stack, unless it is a dispose, cancel or exit, which closes
 * the top panel and pops. A handler that opens a child panel pushes that child's handler, and
 * child handlers pop themselves on close, so the stack top tracks the foremost panel. Error
 * messages push a generic handler so the next command dismisses them.
 */
package com.ibm.sfp.p.pa.tasks;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.task.HwmcaPanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.xfw.pa.tasks.PanelHandler;
import com.ibm.sfp.p.panel.pa.svchist.PAPanelBean;
import com.ibm.sfp.p.panel.pa.svchist.PAPanelLIRBean;
import com.ibm.sfp.p.panel.pa.svchist.ProblemSummaryBean;
import com.ibm.sfp.p.panel.pa.svchist.RepairInformationBean;
import com.ibm.sfp.p.panel.pa.svchist.ServiceHistorySummaryBean;
import com.ibm.sfp.p.panel.pa.svchist.ServiceInformationAdminBean;
import com.ibm.sfp.p.panel.pa.svchist.ServiceInformationOperatorBean;

import java.util.Stack;

public abstract class XFrameServiceHistoryServerTasklet extends HwmcaPanelTasklet	{
	
    // Text for errors
	private static final String UNKNOWN_EVENT = "xfw.pa.tasks.XFrameServiceHistoryServerTasklet.text3";
	/**
	 * Message keys are resolved against the base text bundle named by
	 * BaseTextBundle.getBundleName() when an error is reported.
	 */
	private static final String UNKNOWN_BEAN  = "xfw.pa.tasks.XFrameServiceHistoryServerTasklet.text2";
	private static final String MUST_SELECT   = "xfw.pa.tasks.XFrameServiceHistoryServerTasklet.text1";
	
	
	/**
	 * Handles commands from the bottom summary panel; it stays on the stack for the whole session
	 * because nothing pops it except a close or exit of that panel.
	 */
	protected PanelHandler panelHandlerServiceHistorySummary = new PanelHandler() {
		 public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
			 System.out.println("[XFrameServiceHistoryServerTasklet] panelHandlerServiceHistorySummary entry.");
			 
			    // Item commands are matched by suffix, so any menu prefix ending in the same item
			    // name is accepted, while close and sort commands must match exactly.
			    String command = (String) request.getData("command");
			    String[] system;
			    String[] problem;
			    
				// Each item command expects parallel system and problem arrays of selected rows;
				// with exactly one selection, problem[0] is read alongside system[0], so problem
				// must not be empty.
				if (command.endsWith(".SummaryItem")) {
					system = (String[]) request.getData("system");
					problem = (String[]) request.getData("problem");
					// only a single selection can be shown
					if (system.length==1) {
						// A null bean means the subclass has nothing to show, so the response
						// takes no action and the stack is left unchanged.
						PanelBean daBean = XFrameServiceHistoryServerTasklet.this.getProblemSummaryBean(system[0],problem[0]);
						if (daBean!=null) {
							response.openModalChild("com.ibm.sfp.p.panel.pa.res.ProblemAnalysisRes", "TypeTwoPanel", daBean);
						    // The pushed handler receives the next command, which comes from the
						    // newly opened child panel.
						    XFrameServiceHistoryServerTasklet.this.panelHandlers.push(XFrameServiceHistoryServerTasklet.this.panelHandlerProblemSummary);
						} else {
							response.noAction();
						}
					} else {
						// A selection count of zero or more than one reports the error instead of
						// opening a panel, e.g. two selected rows give system.length 2.
						response.error(new LocalizableText(BaseTextBundle.getBundleName(),MUST_SELECT), null);
					    XFrameServiceHistoryServerTasklet.this.panelHandlers.push(XFrameServiceHistoryServerTasklet.this.panelHandlerErrorHandler);
					}
							
				}  else if (command.endsWith(".ProblemAnalysisPanelsItem")) {
				    system = (String[]) request.getData("system");
				    problem = (String[]) request.getData("problem");
					if (system.length==1) {
						// The subclass decides the panel type by the class of bean it returns:
						// PAPanelBean opens TypeThreePanel and PAPanelLIRBean opens TypeSixPanel.
						PanelBean panelBean = XFrameServiceHistoryServerTasklet.this.getProblemAnalysisBean(system[0],problem[0]);
						if (panelBean!=null) {
							if (panelBean instanceof PAPanelBean) {
							  response.openModalChild("com.ibm.sfp.p.panel.pa.res.ProblemAnalysisRes", "TypeThreePanel", (PAPanelBean) panelBean);
							  // panelHandlerPAPanel refers to the same object as
							  // panelHandlerPAPanelLIR, so both panel types are served by one
							  // handler.
							  XFrameServiceHistoryServerTasklet.this.panelHandlers.push(panelHandlerPAPanel);
							} else if (panelBean instanceof PAPanelLIRBean) {
								  response.openModalChild("com.ibm.sfp.p.panel.pa.res.ProblemAnalysisRes", "TypeSixPanel", (PAPanelLIRBean) panelBean);
								  XFrameServiceHistoryServerTasklet.this.panelHandlers.push(panelHandlerPAPanelLIR);
								}
							else {
							    // Any other non-null bean class is reported as an unknown bean
							    // rather than opened.
							    response.error(new LocalizableText(BaseTextBundle.getBundleName(),UNKNOWN_BEAN), null);
								XFrameServiceHistoryServerTasklet.this.panelHandlers.push(XFrameServiceHistoryServerTasklet.this.panelHandlerErrorHandler);
							}
						} else {
							response.noAction();
						}
					} else {
					    response.error(new LocalizableText(BaseTextBundle.getBundleName(),MUST_SELECT), null);
					    XFrameServiceHistoryServerTasklet.this.panelHandlers.push(XFrameServiceHistoryServerTasklet.this.panelHandlerErrorHandler);
					}
				}  else if (command.endsWith(".RepairInformationItem")) {
				    system = (String[]) request.getData("system");
				    problem = (String[]) request.getData("problem");
					if (system.length==1) {
						PanelBean daBean = XFrameServiceHistoryServerTasklet.this.getRepairInformationBean(system[0],problem[0]);
						if (daBean!=null) {
							response.openModalChild("com.ibm.sfp.p.panel.pa.res.ProblemAnalysisRes", "TypeTenPanel", daBean);
						    XFrameServiceHistoryServerTasklet.this.panelHandlers.push(XFrameServiceHistoryServerTasklet.this.panelHandlerRepairInformation);
						} else {
							response.noAction();
						}
					} else {
					    response.error(new LocalizableText(BaseTextBundle.getBundleName(),MUST_SELECT), null);
					    XFrameServiceHistoryServerTasklet.this.panelHandlers.push(XFrameServiceHistoryServerTasklet.this.panelHandlerErrorHandler);
					}
				}  else if (command.equals("CloseMenu.SelectedProblemItem")) {
				    system = (String[]) request.getData("system");
				    problem = (String[]) request.getData("problem");
				    // After closing, the list is rebuilt from the subclass and re-sorted by date,
				    // so the panel shows the new state rather than the previous sort order.
				    closeProblems(system,problem);
					response.update(getServiceHistorySummaryBean().sortByDate());
				} else if (command.equals("CloseMenu.AllProblemsItem")) {
					// Close all takes no selection, so the system and problem arrays are not read.
					closeAllProblems();
				    response.update(getServiceHistorySummaryBean().sortByDate());
				} else if (command.equals("SortMenu.ByDateItem")) {
				    // Sort commands only refresh the current panel through update; no handler is
				    // pushed because no new panel opens.
				    response.update(getServiceHistorySummaryBean().sortByDate());
				} else if (command.equals("SortMenu.BySystemNameItem")) {
				    response.update(getServiceHistorySummaryBean().sortBySystemName());
				} else if (command.equals("SortMenu.ByStatusItem")) {
				    response.update(getServiceHistorySummaryBean().sortByStatus());
				} else {
					// error for unknown event
				    response.error(new LocalizableText(BaseTextBundle.getBundleName(),UNKNOWN_EVENT), null);
				    // The generic handler pushed here disposes the error and pops on the next
				    // command, which returns control to this handler.
				    XFrameServiceHistoryServerTasklet.this.panelHandlers.push(XFrameServiceHistoryServerTasklet.this.panelHandlerErrorHandler);
				}
			  };
	};

	/**
	 * Serves both problem analysis panel types: OK or Cancel closes the panel, and the service
	 * information button opens a further child.
	 */
	protected PanelHandler panelHandlerPAPanelLIR = new PanelHandler() {
	     public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
	    	 	System.out.println("[XFrameServiceHistoryServerTasklet] panelHandlerPAPanelLIR entry.");
				 String command = (String) request.getData("command");
					if (command.endsWith("OkButton") || command.endsWith("CancelButton")) {
						response.dispose();
					    // Popping here pairs with the push made when this panel was opened, which
					    // restores the summary handler as the top.
					    XFrameServiceHistoryServerTasklet.this.panelHandlers.pop();					    
					} else if (command.endsWith("DisplayServiceInfoButton")) {
						PanelBean bean = XFrameServiceHistoryServerTasklet.this.getServiceInformationBean();             
						if (bean!=null) {
							// An admin bean opens TypeNinePanel; every other non-null bean is
							// opened as the operator panel TypeEightPanel.
							if (bean instanceof ServiceInformationAdminBean) {
							  response.openModalChild("com.ibm.sfp.p.panel.pa.res.ProblemAnalysisRes", "TypeNinePanel", (ServiceInformationAdminBean) bean);
							  XFrameServiceHistoryServerTasklet.this.panelHandlers.push(XFrameServiceHistoryServerTasklet.this.panelHandlerServiceInformationAdmin);
							} else {
							  response.openModalChild("com.ibm.sfp.p.panel.pa.res.ProblemAnalysisRes", "TypeEightPanel", (ServiceInformationOperatorBean) bean);
							  XFrameServiceHistoryServerTasklet.this.panelHandlers.push(XFrameServiceHistoryServerTasklet.this.panelHandlerServiceInformationOperator);
							}
						} else {
							response.noAction();
						}
					} else {  // error for unknown event
						response.error(new LocalizableText(BaseTextBundle.getBundleName(),UNKNOWN_EVENT), null);
						XFrameServiceHistoryServerTasklet.this.panelHandlers.push(XFrameServiceHistoryServerTasklet.this.panelHandlerErrorHandler);
					}

	     }
				
	};


	/**
	 * Field initializers run in textual order, so panelHandlerPAPanelLIR is already set when this
	 * alias copies it.
	 */
	protected PanelHandler panelHandlerPAPanel =  panelHandlerPAPanelLIR;
	
	// generic handler: any command closes the panel and steps back one panel
	protected PanelHandler panelHandlerProblemSummary = new PanelHandler() {
		 // Ignores the command entirely, so OK, Cancel or any other button on these simple panels
		 // just closes the panel and steps back.
		 public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
			 System.out.println("[XFrameServiceHistoryServerTasklet] panelHandlerProblemHandler (generic) entry.");
			 
			 response.dispose();
			 XFrameServiceHistoryServerTasklet.this.panelHandlers.pop();
			};
	};

	/**
	 * Repair, service information and error panels share the generic handler because each of them
	 * only needs to be closed.
	 */
	protected PanelHandler panelHandlerRepairInformation = panelHandlerProblemSummary;

	protected PanelHandler panelHandlerServiceInformationOperator = panelHandlerProblemSummary;

	protected PanelHandler panelHandlerServiceInformationAdmin = panelHandlerProblemSummary;
	
	protected PanelHandler panelHandlerErrorHandler = panelHandlerProblemSummary;
	
	
	// handlers of the open panels; the top one handles the next command
	protected Stack panelHandlers = new Stack();
	
	
	/**
	 * Dispatches every request of the tasklet; the stack is per instance, so the push and pop
	 * calls across requests must stay balanced for the right handler to be on top.
	 */
	public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {

		System.out.println("[XFrameServiceHistoryServerTasklet] panelHandlerServiceHistorySummary sees command= "+ request.getData("command"));

		// The initial request replaces the tasklet content with the summary panel and seeds the
		// stack with its handler.
		if (request.isInitialRequest()) {
			ServiceHistorySummaryBean listBean = getServiceHistorySummaryBean().sortByDate();
			
	    	response.replace("com.ibm.sfp.p.panel.pa.res.ProblemAnalysisRes", "TypeOnePanel", listBean);
			panelHandlers.push(panelHandlerServiceHistorySummary);

        } else {
	    	// Commands ending in CANCEL or ExitItem, or a disposed or cancelled request, are
	    	// handled here instead of by the top handler, so handlers never see them.
	    	try	{			
        		// process follow on click Command
                if (!request.isDisposed() && !request.isCanceled() &&
    				 !((String) request.getData("command")).endsWith("CANCEL") && !((String) request.getData("command")).endsWith("ExitItem")) {
    				((PanelHandler) panelHandlers.peek()).service(request, response);               		
            		
            	} else {
            		// step back one panel
               		response.dispose();
               		// Closing the summary panel itself pops the last handler and leaves the stack
               		// empty.
               		panelHandlers.pop();	
            	}
			} catch (Exception e) {
				// Any failure from a handler or from a subclass data method ends the whole tasklet
				// rather than only the current panel.
				e.printStackTrace();
                response.terminate();
			}
        	
        } 	    	        
	}


	/**
	 * Supplies the list for the summary panel; callers apply their own sort to the returned bean
	 * and send that result.
	 */
	public abstract ServiceHistorySummaryBean getServiceHistorySummaryBean() throws TaskletException ;

	public abstract ProblemSummaryBean getProblemSummaryBean(String system, String problem) throws TaskletException ;

	public abstract RepairInformationBean getRepairInformationBean(String system, String problem) throws TaskletException ;

	/**
	 * Receives the selected rows as parallel arrays, where system[i] and problem[i] identify one
	 * problem.
	 */
	public abstract void closeProblems(String[] system, String[] problem) throws TaskletException ;
	
	public abstract void closeAllProblems() throws TaskletException ;

	/**
	 * Must return a PAPanelBean or a PAPanelLIRBean to open a panel; null means nothing is opened.
	 */
	public abstract PanelBean getProblemAnalysisBean(String system, String problem) throws TaskletException;

	/**
	 * The returned class picks the panel: ServiceInformationAdminBean opens the admin view, and
	 * other beans open the operator view.
	 */
	public abstract PanelBean getServiceInformationBean() throws TaskletException;
	
	
}
