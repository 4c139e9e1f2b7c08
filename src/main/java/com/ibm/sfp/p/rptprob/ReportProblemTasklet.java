package com.ibm.sfp.p.rptprob;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.msgpanel.CommonMsgInterface;
import com.ibm.hwmca.fw.target.TargetedTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.domain.ConsoleAnalysisDomain;
import com.ibm.sfp.p.pa.domain.DomainManager;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.pa.problem.ProblemFactory;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.pa.system.ConsoleSystem;
import com.ibm.sfp.p.service.system.util.ServiceInterfaces;
import com.ibm.ui.framework.TaskActionEvent;

import java.beans.PropertyVetoException;

/**
 * Handles the Report Problem panel: the first request shows the panel, and a Request Service event
 * creates, opens and confirms a problem.
 */
public class ReportProblemTasklet extends TargetedTasklet {
	private final static String TRACE_MASKT = "HRPPTSKT";	//Trace tracing on
	private final static String TRACE_MASKF = "HRPPTSKF";	//Trace failures
	private final static String TRACE_MASKD = "HRPPTSKD";	//Trace details
	
	/**
	 * Exceptions passed here are dropped without being logged or rethrown.
	 */
	public void logException(Throwable throwable) {
	}
	
	public void service(PanelTaskletRequest request, PanelTaskletResponse response)
	throws TaskletException {
		Trace.trace(TRACE_MASKT, ">> service: " );

		if (request.isInitialRequest()) {
			ReportProblemBean databean = new ReportProblemBean();
			
			// A new, unloaded bean is handed to the panel, which fills its fields.
			response.replace("com.ibm.sfp.p.rptprob.res.ReportProblemRes", "ReportProblemPanel", databean);
		}
		else if (request.isDisposed()) {
			//the panel was disposed, so we are done.
			response.terminate();
		}
		else {
			//the event comes either as a TaskActionEvent or as a raw menu event name.
			TaskActionEvent event = (TaskActionEvent)request.getData("event");
			
			String eventname;
			if(event == null) {
				// With no TaskActionEvent, the name comes from "menuevent"; if that is also
				// absent, eventname is null and the equals call below throws NullPointerException.
				eventname = (String)request.getData("menuevent");
			}
			else {
				eventname = event.getElementName();
			}
			
			//only the Request Service button creates and opens a problem.
			if (eventname.equals("RequestServiceButton")) {
				try {	
					Trace.trace(TRACE_MASKT, "Sending problem");
					// These values come from the keys set by ReportProblemBean.panelAction.
					String description = (String)request.getData("desc");
					//get the CADomain
					ConsoleAnalysisDomain cad = (ConsoleAnalysisDomain)DomainManager.getDomainManager().get(ConsoleAnalysisDomain.CAD_DOMAINID);
					//get the consolesystem
					ConsoleSystem consoleSystem = cad.getConsoleSystem();
					//get the ProblemFactory
					ProblemFactory pf = (ProblemFactory)ServiceInterfaces.getFactory(consoleSystem, "ProblemFactory");
					//get the state of the basic or testmode toggle.
					Boolean isAuto = (Boolean) request.getData("auto");
					// A true toggle makes a "TestProblem" and false makes a "ConsoleProblem"; if
					// "auto" is missing, unboxing the null throws and the problem is never opened.
					Problem problem = null;
					if(isAuto)
					{
						//create a test problem.
						problem = pf.createProblem(consoleSystem, "TestProblem");
					}
					else
					{
						//create a console problem.
						problem = pf.createProblem(consoleSystem, "ConsoleProblem");
					}
					//if we got the correct problem type set all of it's internal data.
					if (problem instanceof CommonProblem)
					{
						//mark it as a user created problem.
						((CommonProblem) problem).setManuallyInitiated(true);
					}
					//if we got the correct problem type set all of it's internal data.
					if (problem instanceof CommonProblem)
					{
						//add the user entered description 
						((CommonProblem) problem).setCustomerDescription(description);
						//and make up the real description.
						((CommonProblem) problem).setDescription(new BaseMessageText("XPA1646"));
					}
					//get the problem manager
					ProblemManager problemManager = ProblemManager.getProblemManager();
					//open the problem.
					problemManager.open(problem);
					//tell the user it is sent off.
					showMessageBox(true, 
						new LocalizableText(BaseTextBundle.getBundleName(),"reptprob.general.title"), 
						new BaseMessageText("XPA7020"), 
						MsgType.INFORMATION_MESSAGE, new LocalizableText[]{CommonMsgInterface.OK_BUTTON});
				} catch (HException hexc) {
					// All failures are only traced; the user sees no error and the tasklet still
					// terminates below.
					Trace.trace(TRACE_MASKT, hexc);
			    } catch (PropertyVetoException pvexc) {
			    	Trace.trace(TRACE_MASKT, pvexc);
			    } catch (Exception exc) {
			    	Trace.trace(TRACE_MASKT, exc);
			    }
			}
			
			// Any non-initial, non-disposed request ends the tasklet, whether or not a problem was
			// sent.
			Trace.trace(TRACE_MASKT, "<< service: " );
			//end this tasklet.
			response.terminate();
		}
	}
}
