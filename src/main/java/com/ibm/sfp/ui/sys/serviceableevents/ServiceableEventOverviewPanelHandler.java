/*
 * Handles user actions on the serviceable-events overview panel. Each TaskActionEvent is
 * dispatched on its element name: it opens a modal child panel and pushes the matching panel
 * handler, authorizes service on one problem, or starts the repair or reference-code subtasklet
 * through a DisplayAreaDescriptorDelegate. The first event stores the tasklet and bean name and
 * subscribes to the ProblemManager's two close properties, and a dispose or cancel request
 * unsubscribes. propertyChange turns each close notification into a request posted back to this
 * panel's bean, and the finally block gives every request a response.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorDelegate;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.JournaledProblem;
import com.ibm.sfp.p.pa.problem.PIProblem;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.ui.framework.TaskActionEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

public class ServiceableEventOverviewPanelHandler extends PanelHandler implements PropertyChangeListener {

	private final static String TRACE_MASKF = "JSEVENTF";
	private final static String TRACE_MASKT = "JSEVENTT";

	public static final String MENU_DETAILS_CONTEXT_CMD = "Menu1.MenuDetails";
	public static final String	CALL_HOME_CONTEXT_CMD = "Menu1.CallHome";
	public static final String	CLOSE_EVENT_CONTEXT_CMD = "Menu1.CloseEvent";
	public static final String	MANAGE_PROBLEM_DATA_CONTEXT_CMD = "Menu1.ManageProblemData";
	public static final String	REPAIR_CONTEXT_CMD = "Menu1.Repair";
	public static final String	MENU_DETAILS_CMD = "Include1.MenuDetails";
	public static final String	CALL_HOME_CMD = "Include1.CallHome";
	public static final String	CLOSE_EVENT_CMD = "Include1.CloseEvent";
	public static final String	MANAGE_PROBLEM_DATA_CMD = "Include1.ManageProblemData";
	public static final String	REPAIR_CMD = "Include1.Repair";
	public static final String	CRITERIA_CMD = "Criteria";
	public static final String  REFERENCE_CODE_CMD = "RefCodeLink";
	public static final String	TABLE_COMPONENT = "EventTable";

	public static final String	PROBLEM_NUMBER_KEY = "problemNumber"; // Repair dependency
	public static final String	ANALYZING_MTMS_KEY = "analyzingMTMS"; // Repair dependency
	public static final String	UNIQUE_PROBLEM_ID_KEY = "uniqueProblemID"; // Repair dependency
	private static final String REPAIR_TASKLET = "com.ibm.sfp.p.service.tasklet.ServiceActionDriverTasklet";
	private static final String REFERENCE_CODE_TASKLET = "com.ibm.sfp.p.pa.problem.ReferenceCodeDescriptionTasklet";
	/**
	 * Stays null until the first TaskActionEvent; that null check makes listener registration
	 * happen once, and propertyChange posts only after it is set.
	 */
	private MultiPanelTasklet tasklet = null;
	/**
	 * Bean name captured on the first event; propertyChange uses it both as the post target and as
	 * the "bean_name" request data.
	 */
	private String beanName = null;

	String getBeanName()
	{
		return beanName;
	}
	public void service(PanelTaskletRequest request, PanelTaskletResponse response, MultiPanelTasklet tasklet) throws TaskletException
	{
		Trace.trace(TRACE_MASKT,"->ServiceableEventOverviewPanelHandler.service()");
		try 
		{
			super.service( request, response, tasklet );
			
			// Dispose/cancel is checked before reading event data, so both listeners added on the
			// first event are removed and close notifications stop reaching this handler once the
			// panel goes away.
			if( request.isDisposed() || request.isCanceled() )
			{
				Trace.trace(TRACE_MASKF,"ServiceableEventOverviewPanelHandler.service() handling dispose/cancel");

				ProblemManager pm = SelectServiceableEvent.getProblemManager();
				if( pm != null )
				{
					Trace.trace(TRACE_MASKF,"ServiceableEventOverviewPanelHandler.service() removing PropetyChangeListener");
					pm.removePropertyChangeListener( "ProblemCloseProperty", this );
					pm.removePropertyChangeListener( "ProblemSecondaryCloseProperty", this );
				}
			}
			else if( request.getData( "event" ) instanceof TaskActionEvent)
			{
				SFPServiceableEventOverviewBean bean = (SFPServiceableEventOverviewBean) request.getData( "bean" );
				TaskActionEvent e = (TaskActionEvent) request.getData( "event" );
				
				// Only the first event registers, because adding the same listener twice would
				// deliver each close notification twice.
				if( this.tasklet == null )
				{
					this.tasklet = tasklet;
					beanName = bean.getBeanName();
					ProblemManager pm = SelectServiceableEvent.getProblemManager();
					if( pm != null )
					{
						Trace.trace(TRACE_MASKF,"ServiceableEventOverviewPanelHandler.service() adding PropertyChangeListener");
						pm.addPropertyChangeListener( "ProblemCloseProperty", this );
						pm.addPropertyChangeListener( "ProblemSecondaryCloseProperty", this );
					}
				}
				
				String cmd = e.getElementName();
				Trace.trace(TRACE_MASKF,"ServiceableEventOverviewPanelHandler.service() handling cmd " + cmd);
				if( cmd.equals(MENU_DETAILS_CMD) || cmd.equals(MENU_DETAILS_CONTEXT_CMD) )
				{
					// Details, call home, manage problem data and repair act on the first selected
					// key only, while close event passes every selected key.
					String problemKey = bean.getSelectedProblemKeys()[0];
					boolean manage = bean.isManage();
					// show details window
					response.openModalChild("com.ibm.sfp.ui.sys.serviceableevents.res.SFPServiceableEventDetailsAndFRUsAuiml",
						"SFPServiceableEventDetailsAndFRUs", new SFPServiceableEventDetailsAndFRUsBean( problemKey, manage, bean.hasWriteAccess()) );
					// Pushed right after opening the child, so the new panel's requests are served
					// by its own handler.
					tasklet.pushPanelHandler( new ServiceableEventDetailsAndFRUsPanelHandler() );
				}
				else if( cmd.equals(CALL_HOME_CMD) || cmd.equals(CALL_HOME_CONTEXT_CMD) )
				{
					String problemKey = bean.getSelectedProblemKeys()[0];
					// call home
					JournaledProblem problem = SelectServiceableEvent.getProblem(problemKey);
					// Call home opens no panel; if the message box sets no response, the finally
					// block supplies noAction.
					problem.serviceAuthorized();
					tasklet.showSFPInfoMessageBox( "0089" );
				}
				else if( cmd.equals(CLOSE_EVENT_CMD) || cmd.equals(CLOSE_EVENT_CONTEXT_CMD) )
				{
					String[] problemKeys = bean.getSelectedProblemKeys();
					response.openModalChild("com.ibm.sfp.ui.sys.serviceableevents.res.SFPServiceableEventAddCommentsAuiml",
						"SFPServiceableEventAddComments", new SFPServiceableEventAddCommentsBean( problemKeys, bean.isManage(), bean.hasWriteAccess()) );
					tasklet.pushPanelHandler( new ServiceableEventAddCommentsPanelHandler() );
				}
				else if( cmd.equals(MANAGE_PROBLEM_DATA_CMD) || cmd.equals(MANAGE_PROBLEM_DATA_CONTEXT_CMD) )
				{
					String problemKey = bean.getSelectedProblemKeys()[0];
					// show manage problem data window
					response.openModalChild("com.ibm.sfp.ui.sys.serviceableevents.res.SFPServiceableEventManageProblemDataAuiml",
						"ManageProblemDataPanel", new SFPServiceableEventManageProblemDataBean( problemKey, bean.isManage(), bean.hasWriteAccess()) );
					tasklet.pushPanelHandler( new ServiceableEventManageProblemDataPanelHandler() );
				}
				else if( cmd.equals( REPAIR_CMD ) || cmd.equals( REPAIR_CONTEXT_CMD ) )
				{
					String problemKey = bean.getSelectedProblemKeys()[0];
					launchRepair( tasklet, response, problemKey );
				}
				else if( cmd.equals( CRITERIA_CMD ) )
				{
					// show the problem search criteria window
					response.openModalChild("com.ibm.sfp.ui.sys.serviceableevents.res.SFPSelectServiceableEventsCriteriaAuiml",
							"SFPSelectServiceableEventsCriteria", bean.getCriteria());
					tasklet.pushPanelHandler( new TerminalPanelHandler() );
				}

				else if (e.getActionCommand()!=null && e.getActionCommand().startsWith(REFERENCE_CODE_CMD)) {
					// show the reference code description window
					String referenceCode = cmd.substring(cmd.lastIndexOf('.')+1);
					// The element name is split at its last two dots, e.g. "X.V2.ABC" gives
					// referenceCode "ABC" and version "V2"; with only one dot, version is the
					// whole leading part. A name with no dot makes substring throw, and the
					// Throwable handler shows message 0002.
					String cmdWithoutCode = cmd.substring(0, cmd.lastIndexOf('.'));
					String version = cmdWithoutCode.substring(cmdWithoutCode.lastIndexOf('.')+1);
					
					launchReferenceCodeDescription( tasklet, response, referenceCode, version );
				}
			}
		}
		catch (SFPException exc) 
		{
			// SFPException carries its own user message; any other failure is logged with code
			// 0x09 and shown as generic message 0002.
			tasklet.showSFPErrorMessageBox( exc );
		}
		catch (Throwable exc) 
		{
			new AusMicrocodeLog( SelectServiceableEvent._logInfo, (short)0x09 , new HException(exc) ).log();
			tasklet.showSFPErrorMessageBox( "0002" );
		}
		finally 
		{	
			// Covers unmatched commands, a skipped action and caught exceptions, so every request
			// leaves with a response.
			if (response.isResponseSet() == false) {
				response.noAction();
			}
		}
		Trace.trace(TRACE_MASKT,"<-ServiceableEventOverviewPanelHandler.service()");
	}

	/**
	 * Builds the repair subtasklet's parameters: rvType REPAIR_PROBLEM, the analyzing MTMS, the
	 * problem number and the unique key. If the key resolves to no problem, MTMS becomes "" and
	 * number "0", but the key is still passed. No panel handler is pushed; the delegate opens the
	 * subtasklet directly.
	 */
	protected static void launchRepair( MultiPanelTasklet tasklet, PanelTaskletResponse response, String problemKey) throws Exception
	{
		Trace.trace(TRACE_MASKT,"->ServiceableEventOverviewPanelHandler.launchRepair()");
		JournaledProblem problem = SelectServiceableEvent.getProblem( problemKey );
		HashMap parms = new HashMap();
		parms.put("rvType", "REPAIR_PROBLEM");
		parms.put(ANALYZING_MTMS_KEY, problem == null ? "" : SelectServiceableEvent.getAnalyzingMTMS(problem));
		parms.put(PROBLEM_NUMBER_KEY, problem == null ? "0" : Integer.toString(problem.getProblemNumber()) );
		parms.put(UNIQUE_PROBLEM_ID_KEY, problemKey);
		Trace.trace(TRACE_MASKF,"ServiceableEventOverviewPanelHandler.launchRepair() launching subtasklet " + REPAIR_TASKLET );
		DisplayAreaDescriptorDelegate delegate = new DisplayAreaDescriptorDelegate( REPAIR_TASKLET , parms );
		response.openModalChild(delegate);
		Trace.trace(TRACE_MASKT,"<-ServiceableEventOverviewPanelHandler.launchRepair()");
	}
	
	/**
	 * VERSION_FLAG is added only for a non-null, non-empty version, so a reference code without a
	 * version segment launches with refCode alone.
	 */
	protected static void launchReferenceCodeDescription( MultiPanelTasklet tasklet, PanelTaskletResponse response, String referenceCode, String version) throws Exception
	{
		Trace.trace(TRACE_MASKT,"->ServiceableEventOverviewPanelHandler.launchReferenceCodeDescription("+referenceCode+","+version+")");
		HashMap parms = new HashMap();
		parms.put("refCode", referenceCode);
		if (version!=null && version.length()>0)
			parms.put("VERSION_FLAG", version);
		Trace.trace(TRACE_MASKF,"ServiceableEventOverviewPanelHandler.launchReferenceCodeDescription() launching subtasklet " + REFERENCE_CODE_TASKLET );
		DisplayAreaDescriptorDelegate delegate = new DisplayAreaDescriptorDelegate( REFERENCE_CODE_TASKLET , parms );
		response.openModalChild(delegate);
		Trace.trace(TRACE_MASKT,"<-ServiceableEventOverviewPanelHandler.launchReferenceCodeDescription()");
	}
	
	/**
	 * The event's old value is taken as the closed problem; other values are ignored. The request
	 * ID joins the key with the current millisecond time, so repeated closes of one problem get
	 * different IDs. A TaskletException from posting is swallowed, so the notification never
	 * throws back into the ProblemManager.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		Trace.trace(TRACE_MASKT,"->ServiceableEventOverviewPanelHandler.propertyChange()");
		Object obj = evt.getOldValue();
		if (obj instanceof PIProblem)
		{
			String problemKey = ((PIProblem) obj).getUniqueKey(); 
			PanelTaskletRequest request = new PanelTaskletRequest( problemKey + System.currentTimeMillis() );
			request.setData( "problem_key", problemKey );
			request.setData( "bean_name", getBeanName() );
			if( tasklet != null )
			{
				try
				{
					Trace.trace(TRACE_MASKF,"ServiceableEventOverviewPanelHandler.propertyChange() posting request to mark problem closed: " + problemKey );
					tasklet.postRequest( beanName, request );
				}
				catch (TaskletException exc)
				{}
			}
		}
		Trace.trace(TRACE_MASKT,"<-ServiceableEventOverviewPanelHandler.propertyChange()");
	}

}
