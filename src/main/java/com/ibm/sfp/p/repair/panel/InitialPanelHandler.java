package com.ibm.sfp.p.repair.panel;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.tasklet.SynchronousPanelTasklet;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.domain.ConsoleAnalysisDomain;
import com.ibm.sfp.p.pa.domain.DomainManager;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.pa.problem.ProblemFactory;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.pa.system.ConsoleSystem;
import com.ibm.sfp.p.panel.repair.InitialPanelBean;
import com.ibm.sfp.p.service.system.util.ServiceInterfaces;

import java.util.Map;

/**
 * InitialPanelHandler handles the Initial Panel from which the repair begins executing.
 *
 */
public class InitialPanelHandler {
    private final static String TRACE_MASKT = "XRVX041T";
    private final static String TRACE_MASKF = "XRVX041F";
    private final static String TRACE_MASKD = "XRVX041D";
    private CommonProblem internalProblem = null;  // Failing problem object for Internal Repair
    private SynchronousPanelTasklet displayHandle;

    public InitialPanelHandler(SynchronousPanelTasklet displayHandle) {
        super();
        this.displayHandle = displayHandle;
    }

    /**
     * Access the Initial panel.
     */
    public void display(Map userData) throws HException {
        Trace.trace(TRACE_MASKT, "-> InitialPanelHandler.display");

        InitialPanelBean pb = new InitialPanelBean();

        boolean done = false;
        boolean firstPass = true;
        while ( !done ) {
            // Each time we return back to the Initial panel, the userData
            // hashmap is cleared.  We only need to preserve the displayHandle.
            if ( !firstPass ) {
                // Every key except DISPLAY_HANDLE is dropped here, so state left by a previous
                // repair (PROBLEM, TOOL_MODE, LAST_PANEL_ACTION) cannot leak into the next one.
                Object displayHandle = userData.get("DISPLAY_HANDLE");
               
                userData.clear();
                userData.put("DISPLAY_HANDLE", displayHandle);

            }
            firstPass = false;

            // open the initial panel
            pb = (InitialPanelBean) displayHandle.replace(
                "com.ibm.sfp.p.panel.repair.res.PerformConsoleRepActRes",
                "InitialPanel",
                pb);

            Trace.trace(TRACE_MASKT,"InitialPanelHandler.display - command:" + pb.getActionCommand());

            // if (OK) {
            //     if report repair option selected {
            //         set Internal repair mode
            //         display the select panel
            //     }
            //     else {
            //         set Normal repair mode
            //         display the select menu panel
            //     }
            // } else {
            //     close panel
            // }
            if (pb.getActionCommand().toUpperCase().equals("OKBUTTON")) {
                // If the report repair option is selected
                // then start Internal Repair
                String[] selection = pb.getOptionsBGSelection();
                // Only the first selected option is checked; an empty selection array would throw
                // here.
                if ( selection[0].equals("ReportRepairRB") ) {
                    //  Create a generic problem object (used to create service action)
                    //  to kick off internal problem repair
                    ProblemManager pm = null;

                    try {
                        pm = ProblemManager.getProblemManager();
                        // Get the CAD
                        ConsoleAnalysisDomain cad = (ConsoleAnalysisDomain)
                            DomainManager.getDomainManager().get(
                                ConsoleAnalysisDomain.CAD_DOMAINID);    
                        ConsoleSystem system = cad.getConsoleSystem();

                        // Get a problem object from the factory
                        CommonProblem problem = null;
                        ProblemFactory pf = (ProblemFactory) ServiceInterfaces.getFactory(system, "ProblemFactory");

                        // Create an internal problem object
                        internalProblem = (CommonProblem) pf.createProblem(system, "ConsoleProblem");
                        // Both refcode fields are set to all zeros only so that the checks in the
                        // service action accept this placeholder problem.
                        internalProblem.setRefcode("00000000"); // so it will pass the Refcode check in the SA
                        internalProblem.setExtension("00000000"); // so it will pass the Extended Refcode check in the SA
                        internalProblem.setCallHome(false);
                        internalProblem.setDescription(
                            new LocalizableText("com.ibm.hwmca.base.res.text",
                            "task.repair.nondetected"));
                        internalProblem.addProblemStatement(
                             new LocalizableText("com.ibm.hwmca.base.res.text",
                            "task.repair.nondetected"));

                        pm.open(internalProblem);
                    }
                    catch(Exception e) {
                        // A failure here is only traced; internalProblem may then be null, or set
                        // but not opened, and is still stored under PROBLEM below.
                        Trace.trace(TRACE_MASKF, "InitialPanelHandler.display - ignorning internal problem open exception: " + e);
                    }

                    userData.put("PROBLEM", internalProblem);

                    // Set the TOOL_MODE to Internal.
                    Integer toolMode = new Integer(1);
                    userData.put("TOOL_MODE", toolMode);


                    try { 
                        new SelectPanelHandler(displayHandle).display(userData);
                    } finally {                                    
                        // The Internal repair problem is not real. 
                        // Remove it from the service data model.
                        Problem p = internalProblem;
                        // The field is cleared before the close call, so a later pass never sees
                        // this stale problem even if the close fails.
                        internalProblem = null;
                        // The close is skipped when the problem state is already 2, and any close
                        // failure is only traced so the panel loop continues.
                        if (p != null && p.getProblemState() != 2) { 
                            try {
                                pm.close(p);
                            } catch(Exception e) {
                                Trace.trace(TRACE_MASKF, "InitialPanelHandler.display - ignorning internal problem close exception: " + e);
                            } 
                        }
                    }
                } else {
                    // Set the TOOL_MODE to Normal
                    Integer toolMode = new Integer(0);
                    userData.put("TOOL_MODE", toolMode);      
        
                    // Start the normal repair work afer deciding
                    // which repair mode is desired
                    new SelMenuPanelHandler(displayHandle).display(userData);
                }
            } else {
                // Any command other than OK leaves the Initial panel; OK always comes back here
                // after the chosen handler returns.
                done = true;
            }
        }
    }
}
