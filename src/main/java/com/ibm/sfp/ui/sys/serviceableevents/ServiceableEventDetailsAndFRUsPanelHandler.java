/*
 * Backs the panel that shows one serviceable event with its FRUs. service() routes menu commands
 * to child panels, opening each one modally with a new bean built from this panel's bean and
 * pushing the handler that will serve it. The first action event also stores the tasklet and bean
 * and registers this handler with the ProblemManager for two close properties; a disposed or
 * cancelled request removes those listeners again. When a watched problem changes,
 * propertyChange() reloads the stored bean and posts a request to the tasklet so the panel
 * repaints.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.fru.PIFru;
import com.ibm.sfp.p.pa.problem.PIProblem;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.pa.problem.ProblemSummary;
import com.ibm.ui.framework.TaskActionEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public class ServiceableEventDetailsAndFRUsPanelHandler extends PanelHandler implements PropertyChangeListener 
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
     * Command constants that correspond to the names of the commands in the menu file
     */
    public static final String SELECTED_MENU_INCLUDE_NAME = "Include2";
    
    /**
     * Commands from the included selection menu are the include name plus the item name, such as
     * "Include2.FRUDetails".
     */
    public static final String MENU_FRU_DETAILS_CMD = SELECTED_MENU_INCLUDE_NAME + ".FRUDetails";
    public static final String MENU_SEARCH_SES_CMD = SELECTED_MENU_INCLUDE_NAME + ".SearchServiceableEvents";
    public static final String MENU_FRU_DESCRIPTION_CMD = SELECTED_MENU_INCLUDE_NAME + ".FRUDescription";
    
    /**
     * Action-menu commands work from the event's own problem key or reference code, not from a
     * selected FRU.
     */
    public static final String VIEW_ADDITIONAL_DETAILS_CMD = "ActionsMenu.ViewAdditionalDetails";
    public static final String VIEW_COMMENTS_CMD = "ActionsMenu.ViewComments";
    public static final String SEARCH_REFERENCE_CODE_CMD = "ActionsMenu.SearchReferenceCode";
    public static final String VIEW_SERVICE_HISTORY_CMD = "ActionsMenu.ViewServiceHistory";
    
    /**
     * Context-menu command; it only asks the panel to show its name-value details and opens no
     * child.
     */
    public static final String CONTEXT_DETAILS_CMD = "Menu1.Item1";

    
    public static final String EVENT_DETAILS_COMPONENT = "EventDetails";
    public static final String FRUS_COMPONENT = "FRUs";
    
    /**
	 * The tasklet
	 */
	private MultiPanelTasklet tasklet = null;
	
	/**
	 * Bean of the displayed event, kept for propertyChange(); it is set once, together with the
	 * tasklet, by the first action event.
	 */
	private SFPServiceableEventDetailsAndFRUsBean bean = null;

	SFPServiceableEventDetailsAndFRUsBean getBean()
	{
		return this.bean;
	}
    /**
     * Default constructor
     */
    public ServiceableEventDetailsAndFRUsPanelHandler() {}

    /**
     * The PanelHandler service() API.
     */
    public void service(PanelTaskletRequest request,
                        PanelTaskletResponse response,
                        MultiPanelTasklet tasklet) throws TaskletException 
    {
        Trace.trace(TRACE_MASKT, "->ServiceableEventDetailsAndFRUsPanelHandler.service()");

        super.service(request, response, tasklet);

        try {
        	// A disposed or cancelled request skips command handling and goes to the else branch,
        	// which unregisters the listeners added below.
        	if (! request.isDisposed() && ! request.isCanceled())
        	{
	
				// A request whose event is not a TaskActionEvent, including a null event, does
				// nothing here and is answered with noAction() in the finally block.
				if (request.getData("event") instanceof TaskActionEvent)
				{
					SFPServiceableEventDetailsAndFRUsBean bean = (SFPServiceableEventDetailsAndFRUsBean) request.getData("bean");
	            	TaskActionEvent e = (TaskActionEvent) request.getData("event");
	            	
	            	// A null tasklet field marks the first action event, so the listeners are
	            	// added only once and not again for each later command.
	            	if (this.tasklet == null)
	            	{
	            		this.tasklet = tasklet;
	            		this.bean = bean;
		            	ProblemManager pm = SelectServiceableEvent.getProblemManager();
		            	if (pm != null)
		            	{
		            		Trace.trace(TRACE_MASKF, "ServiceableEventOverviewPanelHandler.service() adding PropertyChangeListener");
		            		pm.addPropertyChangeListener("ProblemCloseProperty", this);
		            	    pm.addPropertyChangeListener("ProblemSecondaryCloseProperty", this);
		            	}
	            	
	            	}
	            	
	            	// Each branch below opens at most one modal child and pushes one handler for
	            	// it, so the tasklet's handler stack grows by one entry for each child opened.
	            	String cmd = e.getElementName();
	                if (cmd.equals(SEARCH_REFERENCE_CODE_CMD))
	                {
	                	   // Searches all events that share this event's reference code; see
	                	   // launchRefCodeSearch.
	                	   launchRefCodeSearch(tasklet, response, bean.getRefCode(), bean.isManage(), bean.hasWriteAccess());
	                }

	                else if (cmd.equals(VIEW_COMMENTS_CMD))
	                {
	                    launchViewComments(tasklet, response, bean);
	                }
	                else if (cmd.equals(VIEW_SERVICE_HISTORY_CMD))
	                {
	                	launchViewHistory(tasklet, response, bean, 1);
	                }
	                else if (cmd.equals(VIEW_ADDITIONAL_DETAILS_CMD))
	                {
	                    launchViewDetailsPE(tasklet, response, bean);
	                }
	                else if (cmd.equals(MENU_FRU_DETAILS_CMD))
	                {
		            	PIFru selectedFRU = bean.getSelectedFRU();
		            	// When no FRU is selected nothing opens, and the request ends with
		            	// noAction().
		            	if (selectedFRU != null)
		            	{
		            		SFPServiceableEventFRUDetailsBean detailsBean =
			                    new SFPServiceableEventFRUDetailsBean(selectedFRU, bean.getProblemKey(), bean.isManage(), bean.isPEMode(), bean.hasWriteAccess());
			                response.openModalChild("com.ibm.sfp.ui.sys.serviceableevents.res.SFPServiceableEventFRUDetailsAuiml", "SFPServiceableEventFRUDetails", detailsBean);
			                tasklet.pushPanelHandler(new ServiceableEventFRUDetailsPanelHandler());
		            	}
	                }
	                else if (cmd.equals(MENU_SEARCH_SES_CMD))
	                {
		            	PIFru fru = bean.getSelectedFRU();
	                	if (fru != null)
	            		{
	            			String partNumber = fru.getPartNumber();
	            			List allLocationCodes = fru.getLocationList();
	            			String locationCode = null;
	            			// Only the first location code is used: a FRU listed at two locations
	            			// is searched by the first one alone, and an empty or missing list
	            			// searches with a null location.
	            			if (allLocationCodes != null && allLocationCodes.size() > 0)
	            			{
	            				locationCode = (String) allLocationCodes.get(0);
	            			}

	            			ProblemSummary problems[] = null;
	            			// Every criterion except the part number and the location code is
	            			// null.
	            			problems = SelectServiceableEvent.getMatchingProblemSummaries(null,
	            	                                                                      null,
	            	                                                                      null,
	            	                                                                      null,
	            	                                                                      null,
	            	                                                                      null,
	            	                                                                      null,
	            	                                                                      partNumber,
	            	                                                                      locationCode,
	            	                                                                      null);
	            	        // The criteria bean repeats the same part number and location, so the
	            	        // overview panel carries the values that produced its list.
	            	        SFPSelectServiceableEventsCriteriaBean criteria = 
			                    new SFPSelectServiceableEventsCriteriaBean(null, null, null, null, null, partNumber, locationCode, null, bean.isManage(), bean.hasWriteAccess());
			                SFPServiceableEventOverviewBean overviewBean =
			                    new SFPServiceableEventOverviewBean(problems, criteria, bean.isManage(), bean.hasWriteAccess());
			                response.openModalChild("com.ibm.sfp.ui.sys.serviceableevents.res.SFPServiceableEventOverviewAuiml", "SFPServiceableEventOverview", overviewBean);
			                tasklet.pushPanelHandler(new ServiceableEventOverviewPanelHandler());
	            		}
	                	
	                }
		            else if (cmd.equals(MENU_FRU_DESCRIPTION_CMD))
		            {
		            	PIFru fru = bean.getSelectedFRU();
			            SFPServiceableEventFRUDescriptionBean descBean =
			                    new SFPServiceableEventFRUDescriptionBean(fru, bean.getProblemKey(), bean.isManage(), bean.hasWriteAccess());
			            response.openModalChild("com.ibm.sfp.ui.sys.serviceableevents.res.SFPServiceableEventFRUDescriptionAuiml", "FRUDescriptionPanel", descBean);
			            // The description panel gets a TerminalPanelHandler, as do the comments
			            // and history panels opened below.
			            tasklet.pushPanelHandler(new TerminalPanelHandler());

		            }
		            else if (cmd.equals(CONTEXT_DETAILS_CMD))
		            {
		                // Refreshes this panel's own bean rather than opening a child.
		                response.update(bean.getBeanName(), "SHOW_NAME_VALUE");
		            }
				}
        	}
        	else
        	{
         		Trace.trace(TRACE_MASKF, "ServiceableEventDetailsAndFRUsPanelHandler.service() handling dispose/cancel");
         		ProblemManager pm = SelectServiceableEvent.getProblemManager();
            	if (pm != null)
            	{
            		Trace.trace(TRACE_MASKF, "ServiceableDetailsAndFRUsPanelHandler.service() removing PropetyChangeListener");
            		// Removal must use the same two property names as the registration above;
            		// otherwise this handler stays registered after its panel is gone.
            		pm.removePropertyChangeListener("ProblemCloseProperty", this);
            	    pm.removePropertyChangeListener("ProblemSecondaryCloseProperty", this);
            	}
        	
        	}
        }
        catch (SFPException exc)
        {
        	tasklet.showSFPErrorMessageBox(exc);

        }
        catch (Throwable exc) {
            // Anything other than an SFPException is written to the microcode log before the
            // generic error box is shown.
            AusMicrocodeLog amcLog = new AusMicrocodeLog(SelectServiceableEvent._logInfo, (short) 6, new HException(exc));
            amcLog.log();

            tasklet.showSFPErrorMessageBox("0002");
        }
        finally {
            // A request still without a response, such as an unmatched command, is answered with
            // noAction().
            if (!response.isResponseSet()) {
                response.noAction();
            }
        }

        Trace.trace(TRACE_MASKT, "<-ServiceableEventDetailsAndFRUsPanelHandler.service()");
    }

    /**
     * Opens the full event-details panel for this bean's problem key;
     * ServiceableEventDetailsPanelHandler then serves that panel's error-details commands.
     */
    private static void launchViewDetailsPE(MultiPanelTasklet tasklet, PanelTaskletResponse response, SFPServiceableEventDetailsAndFRUsBean bean) 
    	throws SFPException
    {
    	Trace.trace(TRACE_MASKT,"->ServiceableEventDetailsAndFRUsPanelHandler.launchViewDetailsPE()");

    	String key = bean.getProblemKey();
    	SFPServiceableEventDetailsBean newBean = new SFPServiceableEventDetailsBean(key, bean.isManage(), bean.hasWriteAccess());
        response.openModalChild("com.ibm.sfp.ui.sys.serviceableevents.res.SFPServiceableEventDetailsAuiml", "SFPServiceableEventDetails", newBean);
        tasklet.pushPanelHandler(new ServiceableEventDetailsPanelHandler());

    	Trace.trace(TRACE_MASKT,"<-ServiceableEventDetailsAndFRUsPanelHandler.launchViewDetailsPE()");
    }

    /**
     * Opens the comments view for this event's problem key, passing on the same manage and
     * write-access flags.
     */
    private static void launchViewComments(MultiPanelTasklet tasklet, PanelTaskletResponse response, SFPServiceableEventDetailsAndFRUsBean bean) 
    	throws SFPException
    {

        Trace.trace(TRACE_MASKT,"->ServiceableEventDetailsAndFRUsPanelHandler.launchViewComments()");

        String key = bean.getProblemKey();
        SFPServiceableEventViewCommentsBean newBean = new SFPServiceableEventViewCommentsBean(key, bean.isManage(), bean.hasWriteAccess());
        response.openModalChild("com.ibm.sfp.ui.sys.serviceableevents.res.SFPServiceableEventViewCommentsAuiml", "SFPServiceableEventViewComments", newBean);
        tasklet.pushPanelHandler(new TerminalPanelHandler());

        Trace.trace(TRACE_MASKT,"<-ServiceableEventDetailsAndFRUsPanelHandler.launchViewComments()");
    }

    
    /**
     * type is passed unchanged to the history bean; service() passes 1.
     */
    private static void launchViewHistory(MultiPanelTasklet tasklet, PanelTaskletResponse response, SFPServiceableEventDetailsAndFRUsBean bean, int type) 
    	throws SFPException
    {

        Trace.trace(TRACE_MASKT,"->ServiceableEventDetailsAndFRUsPanelHandler.launchViewHistory()");

        String key = bean.getProblemKey();
        SFPServiceableEventHistoryBean newBean = new SFPServiceableEventHistoryBean(key, type, bean.isManage(), bean.hasWriteAccess());
        response.openModalChild("com.ibm.sfp.ui.sys.serviceableevents.res.SFPServiceableEventServiceHistoryAuiml", "ServiceHistoryPanel", newBean);
        tasklet.pushPanelHandler(new TerminalPanelHandler());

        Trace.trace(TRACE_MASKT,"<-ServiceableEventDetailsAndFRUsPanelHandler.launchViewHistory()");
    }
    /**
     * Not private, so other classes in the package can call it; it runs the same
     * search-then-overview flow as the FRU search, but keyed on a reference code.
     */
    static void launchRefCodeSearch(MultiPanelTasklet tasklet, PanelTaskletResponse response, String refCode, boolean manage, boolean writeAccess) 
	throws SFPException
    {

    	Trace.trace(TRACE_MASKT,"->ServiceableEventDetailsAndFRUsPanelHandler.launchRefCodeSearch()");

    	ProblemSummary problems[] = null;
        
        // The reference code is wrapped in a one-element array for the search, but it is passed as
        // a plain string to the criteria bean.
        problems = SelectServiceableEvent.getMatchingProblemSummaries(null,
                null,
                null,
                null,
                new String[] { refCode },
                null,
                null,
                null,
                null,
                null);
        
        SFPSelectServiceableEventsCriteriaBean criteria = 
                new SFPSelectServiceableEventsCriteriaBean(null, null, null, null, null, null, null, refCode, manage, writeAccess);
        SFPServiceableEventOverviewBean overviewBean =
                new SFPServiceableEventOverviewBean(problems, criteria, manage, writeAccess);
        response.openModalChild("com.ibm.sfp.ui.sys.serviceableevents.res.SFPServiceableEventOverviewAuiml", "SFPServiceableEventOverview", overviewBean);
        tasklet.pushPanelHandler(new ServiceableEventOverviewPanelHandler());

        Trace.trace(TRACE_MASKT,"<-ServiceableEventDetailsAndFRUsPanelHandler.launchRefCodeSearch()");
    }


	//handle any property changes coming in
	public void propertyChange(PropertyChangeEvent evt) 
	{
		Trace.trace(TRACE_MASKT, "->ServiceableEventDetailsAndFRUsPanelHandler.propertyChange()");
		// The problem is read from the event's old value; any event whose old value is not a
		// PIProblem is ignored.
		Object obj = evt.getOldValue();
		if (obj instanceof PIProblem)
		{
			//if the problem is the same as the one we're displaying, just refresh it
			String problemKey = ((PIProblem)obj).getUniqueKey();
			SFPServiceableEventDetailsAndFRUsBean bean = this.getBean();
			// Only a change to the displayed problem triggers a refresh; a null bean, meaning no
			// action event has arrived yet, skips it.
			if (bean != null && bean.getProblemKey().equals(problemKey))
			{
		        // bean.init() reloads the bean before the request is built, so the posted bean
		        // already holds the changed state; the request id adds the current time in
		        // milliseconds to the key, so repeated changes to one problem get distinct ids.
		        try 
		        {
		        	//reload the bean object to reflect the change
		        	bean.init();
		        	
		        	//post a request so the GUI repaints to reflect the change
		        	PanelTaskletRequest request = new PanelTaskletRequest(problemKey + System.currentTimeMillis());
		            request.setData("problem_key", problemKey);
		            request.setData("bean_name", bean.getBeanName());
		            request.setData("bean", bean);
		            if (tasklet != null)
		            {
						try 
						{
				        	Trace.trace(TRACE_MASKF, "ServiceableEventDetailsAndFRUsPanelHandler.propertyChange() posting request to mark problem closed: " + problemKey);
							// The request is posted under the bean name, which addresses it to the
							// panel showing this bean.
							tasklet.postRequest(bean.getBeanName(), request);
						} 
						catch (TaskletException e) 
						{
							// A failed post leaves the reloaded bean without a repaint, and
							// nothing is traced.
							;
						}
		            }
		        }
		        catch (SFPException exc) 
		        {
		        	// A failed reload is only traced: the panel keeps its old state and no request
		        	// is posted.
		        	Trace.trace(TRACE_MASKF, "ServiceableEventDetailsAndFRUsPanelHandler.propertyChange() SFPException trying to refresh bean:");
		        	Trace.trace(TRACE_MASKF, exc);
		        }
			}
		}
		Trace.trace(TRACE_MASKT, "<-ServiceableEventDetailsAndFRUsPanelHandler.propertyChange()");

	}

}
