/*
 * Handles actions on the View FRU panel for the selected FRU. Details and description open modal
 * child panels with their handlers. Search FRUs queries problem summaries by the FRU's part number
 * and first location code and opens a fresh overview panel with the same values as its criteria.
 * Errors and unanswered requests are handled as in the overview handler, with log code 0x10 and
 * message 0005.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.fru.PIFru;
import com.ibm.sfp.p.pa.problem.ProblemSummary;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.List;

/**
 * This is the panel handler for the View FRU panel. It opens the details or the
 * description of the selected FRU, or searches for the serviceable events with
 * the selected FRU and shows them in the overview window.
 */
public class ServiceableEventViewFRUPanelHandler extends PanelHandler {

	public static final String	DETAILS_CMD = "Include1.Details";
	public static final String	SEARCH_FRUS_CMD = "Include1.SearchFRUs";
	public static final String	FRU_DESCRIPTION_CMD = "Include1.FRUDescription";
	public static final String	DETAILS_CONTEXT_CMD = "ContextMenu1.Details";
	public static final String	SEARCH_FRUS_CONTEXT_CMD = "ContextMenu1.SearchFRUs";
	public static final String	FRU_DESCRIPTION_CONTEXT_CMD = "ContextMenu1.FRUDescription";

	private final static String TRACE_MASKD = "JSEVENTD";
	private final static String TRACE_MASKF = "JSEVENTF";
	private final static String TRACE_MASKT = "JSEVENTT";

	public void service(PanelTaskletRequest request, PanelTaskletResponse response, MultiPanelTasklet tasklet) throws TaskletException
	{		
		Trace.trace(TRACE_MASKT,"->ServiceableEventViewFRUPanelHandler.service()");
		super.service( request, response, tasklet );
		// Commands are dispatched only when super.service has not already answered the request.
		if (response.isResponseSet() == false) {

			SFPServiceableEventViewFRUBean bean = (SFPServiceableEventViewFRUBean) request.getData( "bean" );
			TaskActionEvent e = (TaskActionEvent) request.getData( "event" );

			try {
				String cmd = e.getElementName();
				Trace.trace(TRACE_MASKD,"ServiceableEventViewFRUPanelHandler:service() cmd is "+cmd);
				if (cmd.equals(SEARCH_FRUS_CMD) || cmd.equals(SEARCH_FRUS_CONTEXT_CMD))
				{
					// Get the selected FRU
					PIFru fru = bean.getSelectedFRU();
					// With no FRU selected nothing opens, and the finally block answers with
					// noAction.
					if( fru != null)
					{
						// show the problems with this FRU in the overview window
						String partNumber = fru.getPartNumber();
						List allLocationCodes = fru.getLocationList();
						String textLocationCodes = null;
						// Only the first location code is used; a null or empty list leaves it
						// null.
						if (allLocationCodes != null && allLocationCodes.size() > 0) {
							textLocationCodes = (String) allLocationCodes.get(0);
						}
						
						ProblemSummary[] problemSummaries = null;
						// Of the ten filters, only the part number and location code are given;
						// every other one is passed as null.
						problemSummaries = SelectServiceableEvent.getMatchingProblemSummaries(null,null,null,null,null,null,null,
										  partNumber,textLocationCodes,null);
						
						// The criteria bean repeats the search values, so the new overview's
						// criteria window shows the search that produced its list.
						SFPSelectServiceableEventsCriteriaBean criteriaBean = new SFPSelectServiceableEventsCriteriaBean(
								  null, null, null, null, null, partNumber, textLocationCodes, null, 
								  bean.isManage(), bean.hasWriteAccess());
						
						SFPServiceableEventOverviewBean overBean = 
								new SFPServiceableEventOverviewBean(problemSummaries, criteriaBean, bean.isManage(), bean.hasWriteAccess());
						
						response.openModalChild( "com.ibm.sfp.ui.sys.serviceableevents.res.SFPServiceableEventOverviewAuiml",
									"SFPServiceableEventOverview", overBean );
						// The nested overview gets its own handler, which subscribes to close
						// notifications on its first event.
						tasklet.pushPanelHandler( new ServiceableEventOverviewPanelHandler() );
					}
				}					
				else if( cmd.equals(FRU_DESCRIPTION_CMD) || cmd.equals(FRU_DESCRIPTION_CONTEXT_CMD)) {							
					SFPServiceableEventFRUDescriptionBean panelBean = new SFPServiceableEventFRUDescriptionBean( 
							bean.getSelectedFRU(), bean.getProblemKey(), bean.isManage(), bean.hasWriteAccess()  );
					response.openModalChild( "com.ibm.sfp.ui.sys.serviceableevents.res.SFPServiceableEventFRUDescriptionAuiml",
							"FRUDescriptionPanel", panelBean );
					// The description panel needs no follow-up, so it gets a TerminalPanelHandler.
					tasklet.pushPanelHandler( new TerminalPanelHandler() );
				}
				else if( cmd.equals(DETAILS_CMD) || cmd.equals(DETAILS_CONTEXT_CMD))
				{
					PIFru selectedFRU = bean.getSelectedFRU();
					if( selectedFRU != null)
					{
						SFPServiceableEventFRUDetailsBean panelBean = new SFPServiceableEventFRUDetailsBean( 
								selectedFRU, bean.getProblemKey(), bean.isManage()  );
						response.openModalChild( "com.ibm.sfp.ui.sys.serviceableevents.res.SFPServiceableEventFRUDetailsAuiml",
									"SFPServiceableEventFRUDetails", panelBean );
						// Unlike description, details opens only when a FRU is selected.
						tasklet.pushPanelHandler( new ServiceableEventFRUDetailsPanelHandler() );
					}
				}
			}
			catch (SFPException exc) 
			{
				tasklet.showSFPErrorMessageBox( exc );
			}
			catch (Throwable exc)
			{
				// Failures other than SFPException are logged with code 0x10 and shown as message
				// 0005.
				new AusMicrocodeLog( SelectServiceableEvent._logInfo, (short)0x10 , new HException(exc) ).log();
				tasklet.showSFPErrorMessageBox( "0005" );
			}
			finally 
			{
				// Covers unmatched commands, a missing FRU and caught exceptions.
				if (response.isResponseSet() == false) {
					response.noAction();
				}
			}
		}
		Trace.trace(TRACE_MASKT,"<-ServiceableEventViewFRUPanelHandler.service()");
	}
}
