/*
 * Handles events from the select-serviceable-events panel within a MultiPanelTasklet. On OK it
 * reads the filter values from the bean and turns the client's All choice into null. It then maps
 * the status choice to the open or closed label and queries the matching problem summaries. The
 * overview panel opens as a modal child, and a ServiceableEventOverviewPanelHandler is pushed onto
 * the tasklet. Dispose or cancel terminates the task, and failures are shown as message boxes.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.ProblemSummary;
import com.ibm.ui.framework.TaskActionEvent;

/**
 * Ask client service for a list matching problems.
 * 
 */
public class SelectServiceableEventsPanelHandler extends PanelHandler {
  
  // Trace stuff
  private static final String TRACE_MASKT = "JSEVENTT"; 
  private static final String TRACE_MASKF = "JSEVENTF"; 
  private static final String TRACE_MASKD = "JSEVENTD"; 
  
  public SelectServiceableEventsPanelHandler() {
  }
  
  /**
   * react to the user events for problem overview panels
   */
  public void service(PanelTaskletRequest request, PanelTaskletResponse response, MultiPanelTasklet tasklet)
    throws TaskletException
  {
    Trace.trace(TRACE_MASKT, "->SelectServiceableEventsPanelHandler.service()"); //$NON-NLS-1$
      
    // Dispose or cancel ends the task at once, and the bean is not read.
    if (request.isDisposed() || request.isCanceled()) {
      response.terminate( );
    }
    else
    {
      TaskActionEvent event = (TaskActionEvent) request.getData("event");
      SFPSelectServiceableEventsBean bean = (SFPSelectServiceableEventsBean) request.getData("bean");
      Trace.trace(TRACE_MASKF, "SelectServiceableEventsPanelHandler.service() about to handle " + event.getElementName()); //$NON-NLS-1$
      if (event.getElementName( ).equals("OK")) {
        try {
          String numDays=bean.getNumberOfDays();
          String systemMTMS=bean.getSystemMTMS();
          String enclosureMTMS=bean.getEnclosureMTMS();
          String problemNumber=bean.getProblemNumber();
          String status=bean.getEventStatus();
          String locationCode=bean.getLocationCode();
          String partNumber=bean.getPartNumber();
          String refCode=bean.getReferenceCode();
          
          // This is the All label shown to the client. Any filter equal to it becomes null, which
          // means no restriction on that field.
          String allLabel = bean.getClientAllLabel();
          
          numDays=allLabel.equals(numDays)?null:numDays;
          systemMTMS=allLabel.equals(systemMTMS)?null:systemMTMS;
          enclosureMTMS=allLabel.equals(enclosureMTMS)?null:enclosureMTMS;
          problemNumber=allLabel.equals(problemNumber)?null:problemNumber;
          status=allLabel.equals(status)?null:status;
          locationCode=allLabel.equals(locationCode)?null:locationCode;
          partNumber=allLabel.equals(partNumber)?null:partNumber;
          refCode=allLabel.equals(refCode)?null:refCode;
          
          // Status text from the client is mapped to the bean constants. The client open label
          // becomes OPEN_LABEL, and any other value becomes CLOSED_LABEL; for example, a Closed
          // choice becomes CLOSED_LABEL.
          if (status!=null) {
            String openLabel=bean.getClientOpenLabel();
            if (status.equals(openLabel))
                status=SFPSelectServiceableEventsBean.OPEN_LABEL;
            else
                status=SFPSelectServiceableEventsBean.CLOSED_LABEL;      
          }
          
          Trace.trace(TRACE_MASKF, "SelectServiceableEventsPanelHandler.service() selecting" + numDays + ";" + systemMTMS + ";" +enclosureMTMS + ";" +problemNumber + ";" +status + ";" +locationCode + ";" +partNumber + ";" +refCode);
          
          // The reference code is wrapped in a one-element array even when it is null.
          ProblemSummary problems[]=SelectServiceableEvent.getMatchingProblemSummaries(status,problemNumber,
             systemMTMS,enclosureMTMS,new String[]{refCode},numDays,"0",partNumber,locationCode,null);
          
          // The criteria bean carries the same mapped filter values together with the user's write
          // access.
          SFPSelectServiceableEventsCriteriaBean criteria = new SFPSelectServiceableEventsCriteriaBean(
             status,problemNumber,systemMTMS,enclosureMTMS,numDays,partNumber,locationCode,refCode,
             true,bean.hasWriteAccess());
          
          SFPServiceableEventOverviewBean overviewBean =
            new SFPServiceableEventOverviewBean(problems,criteria,true,bean.hasWriteAccess());

          response.openModalChild("com.ibm.sfp.ui.sys.serviceableevents.res.SFPServiceableEventOverviewAuiml", "SFPServiceableEventOverview", overviewBean);
          // The overview handler is pushed right after its panel is opened, so the two go
          // together.
          tasklet.pushPanelHandler(new ServiceableEventOverviewPanelHandler( ));
        }
        catch (SFPException ex)
        {
          Trace.trace(TRACE_MASKF, "SelectServiceableEventsPanelHandler.service() caught SFPException " + ex); //$NON-NLS-1$
          // An SFPException is shown from its own content. Any other Throwable is logged with code
          // 4 and shown as the generic message 0001.
          tasklet.showSFPErrorMessageBox(ex);
        }
        catch (Throwable ex) {
          new AusMicrocodeLog(SelectServiceableEvent._logInfo, (short) 4,
              new HException(ex)).log( );
          tasklet.showSFPErrorMessageBox("0001");
        }
        finally {
          // Makes sure the OK path always answers. When no modal child was opened because of an
          // error, the handler responds with noAction.
          if (!response.isResponseSet( )) {
            response.noAction( );
          }
        }
      }
    }
    
    Trace.trace(TRACE_MASKT, "<-SelectServiceableEventsPanelHandler.service()"); //$NON-NLS-1$
  }

}
