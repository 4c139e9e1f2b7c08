/*
 * Routes problem analysis panel requests inside the service history tasklet it extends. The first
 * request loads the summary bean and hands the request to the summary panel handler, asking for
 * the problem analysis panels item; every later request goes to the inherited service method.
 */
package com.ibm.sfp.p.pa.tasks.spi;

import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

public class ProblemAnalysisServerSubTasklet extends ServiceHistoryServerTasklet {
	private static final 
	String TRACE_MASKT="XSHPASBT";        // Big loop tracing.
	private static final 
	String TRACE_MASKF="XSHPASBF";        // Method entry/exit tracing.
    private static final
    String                      TRACE_MASKD  = "XSHPASBD";            // Detailed tracing.

    public void service(PanelTaskletRequest req, PanelTaskletResponse resp)
		throws com.ibm.hwmca.fw.tasklet.TaskletException {
		Trace.trace(TRACE_MASKF,"->ProblemAnalysisServerSubTasklet.service");
	    // Only the initial request is rerouted. On it, the "command" data is overwritten before
	    // the request and response go to the summary panel handler.
	    if (req.isInitialRequest()) { 
	    	Trace.trace(TRACE_MASKT, "ProblemAnalysisServerSubTasklet.service - initial request");
		    getServiceHistorySummaryBean();
		    // ask the summary panel handler for the problem analysis panels item.
		    req.setData("command", ".ProblemAnalysisPanelsItem");
	        panelHandlerServiceHistorySummary.service(req,resp);	        
	     } else {
	    	 Trace.trace(TRACE_MASKF, "ProblemAnalysisServerSubTasklet.service - not initial; forwarding to super");
	    	 super.service(req,resp);
	     }
	    Trace.trace(TRACE_MASKT,"<-ProblemAnalysisServerSubTasklet.service");
	}
}
