package com.ibm.sfp.p.repair.panel;

import com.ibm.hwmca.base.pa.util.HistoryEntry;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.tasklet.SynchronousPanelTasklet;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.fru.CommonPaFru;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.panel.repair.ProblemPanelBean;
import com.ibm.sfp.p.service.serviceaction.ServiceAction;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * ProblemPanelHandler provides the skeletal structure for the repair.
 *
 */
public class ProblemPanelHandler {
    // trace masks
    private final static String TRACE_MASKT = "XRVX043T";
    private final static String TRACE_MASKF = "XRVX043F";
    private final static String TRACE_MASKD = "XRVX043D";
    private SynchronousPanelTasklet displayHandle;

    public ProblemPanelHandler(SynchronousPanelTasklet displayHandle) {
        Trace.trace(TRACE_MASKT, "<> ProblemPanelHandler ctor");
        this.displayHandle = displayHandle;
    }

    /**
     * Access the Problem panel.
     */
    public void display(Map userData) throws HException {
        CommonProblem commonProblem =
            (CommonProblem) userData.get("PROBLEM");
        ServiceAction repair =
            (ServiceAction) userData.get("REPAIR");
        boolean newProblem = false;
        // This flag indicates whether or not this repair
        // was delayed by the user before this entry into the repair.
        boolean repairDelayedAtStart = repair.isDelayed();

        if (repairDelayedAtStart) {
            //   If original repair was DELAYED, then
            //   - reset repairDelayed flag in repair
            //   - add "delayed repair re-started" event
            //     to the service history
            repair.setDelayed(false);
            // History entry 8 records a restart after a delay; entry 4 records a fresh start.
            commonProblem.serviceHistoryEvent(
                new HistoryEntry(8));
        } else {
            //   If this is a new repair then
            //   - add "repair started" event to
            //     the service history
            commonProblem.serviceHistoryEvent(
                new HistoryEntry(4));
        }

        // path 1 - The FRU panel is first in this path.
        // path 2 - The select action panel is first in this path.
        boolean firstPass = true;
        boolean done = false;
        int path = 1;
        while (!done) {
            // Handle the first fall through into the loop
            if (firstPass) {
                // If original repair was delayed, then
                //    start in the select action panel
                // else
                //    start in the FRU panel
                if (repairDelayedAtStart) {
                    // Go to the select action panel - flow path 2.
                    path = 2;
                } else {
                    // Go to the FRU panel - flow path 1.
                    path = 1;
                }
                // The start path is chosen only once; later passes keep whatever path the loop
                // last set, so a return to path 1 sticks.
                firstPass = false;
            }

            if (path == 2) {
                // Path 2 starts with the select action panel.
                new SelectActionPanelHandler(displayHandle).display(userData);
            } else {
                // Build the fru parts list panel data (paFru list).
                ProblemPanelBean bean = new ProblemPanelBean();
                bean.load();
                buildOutput(userData, bean);

                // display the proper fru panel for the type of problem.
                // If the problem type is HMC, then use the HMC panel.
                // If the problem is not HMC, then use the record FRU panel.
                String problemType = commonProblem.getProblemType();
                String panelToDisplay = null;
                // Only problem type "1" uses the HMC panel; null or any other type uses the record
                // FRU panel.
                if (problemType != null && problemType.equals("1")) {
                    // open the HMC problem panel
                    panelToDisplay = "HMCProblemPanel";
                } else {
                    // open the record FRU panel
                    panelToDisplay = "RecordFruPanel";
                }
                bean =
                    (ProblemPanelBean) displayHandle.replace(
                        "com.ibm.sfp.p.panel.repair.res.PerformConsoleRepActRes",
                        panelToDisplay,
                        bean);

                // process the event
                String event = bean.getActionCommand().toUpperCase();
                userData.put("LAST_PANEL_ACTION", event);

                // if ViewServicePanels is selected, launch the PA system
                // until another action is returned
                if (event
                    .equals("ViewServicePanelsButton".toUpperCase())) {
                    // PA system
                    while (event.equals("ViewServicePanelsButton".toUpperCase())) {
                        // The problem-analysis sub-tasklet is relaunched for as long as it keeps
                        // returning ViewServicePanels, and the first other command is handled
                        // below.
                        bean = (ProblemPanelBean)
                            CommonPanelFunctions.launchProblemAnalysis(
                                bean,
                                userData);
                        event = bean.getActionCommand().toUpperCase();
                    }
                }

                // if (Delay) then
                //     set delayed flag in repair
                //     log "Repair delayed" event to service history
                //     end the loop
                if (event.equals("DELAYREPAIRBUTTON")) {
                    // Allow the repair to be re-entered
                    repair.setDelayed(true);
                    // Save this event to the service history.
                    commonProblem.serviceHistoryEvent(
                        new HistoryEntry(5));
                    // Delay ends the loop; LAST_PANEL_ACTION is then not OK, but the exit logging
                    // below is never reached for this case.
                    done = true;
                } else if (event.equals("OKBUTTON")) {
                    // Display the SelectAction panel
                    new SelectActionPanelHandler(displayHandle).display(userData);
                    //  If the user did not complete the select action panel
                    //     then redisplay this panel ('continue')
                    if (((String) userData.get("LAST_PANEL_ACTION")).equals("OKBUTTON") == false) {
                        // When the select action panel did not end with OK, the FRU panel is shown
                        // again without the PROBLEM_NOT_FIXED check.
                        continue;
                    }
                }
            }

            // if the user failed the problem during the push of the select action panel.
            //     re-display the fru panel so the user can perform more actions.
            if (userData.get("PROBLEM_NOT_FIXED") != null) {
                // The flag is removed before looping, or every later pass would send the user back
                // to the FRU panel again.
                userData.remove("PROBLEM_NOT_FIXED");
                // set path back to 1 to display the fru panel
                path = 1;
                // Falling back to path 1 also applies after a delayed start, so the flow continues
                // from the FRU panel from then on.
                continue;
            }

            done = true;
            //   If the original repair was delayed and the last action was not OK {
            //       set delayed flag in repair
            //       log "Repair delayed" event to service history
            //   }
            if (repairDelayedAtStart
                && ((String) userData.get("LAST_PANEL_ACTION")).equals(
                    "OKBUTTON")
                    == false) {
                // A delayed repair that is left without OK is marked delayed again, with history
                // entry 5, so it can be entered again later.
                repair.setDelayed(true);
                commonProblem.serviceHistoryEvent(
                    new HistoryEntry(5));
            }
        } // while

        Trace.trace(TRACE_MASKT, "<- ProblemPanelHandler.display");
    }

    /**
     * Build the fru table info for this panel. 
     */
    private void buildOutput(Map userData, ProblemPanelBean bean)
        throws HException {
        // Get the problem object.
        Problem p =
            (Problem) userData.get("PROBLEM");
        if (p instanceof CommonProblem) {
            // set bean.setDocumentationOutput()
            List paFruList = ((CommonProblem) p).getParts();
            LinkedList doclist = new LinkedList();
            // The documentation list is an HTML fragment: the three localized lines are placed
            // between the html tags and separated by br.
            LocalizableText br = new LocalizableText("<br>");
            doclist.addLast(new LocalizableText("<HTML>"));
            doclist.addLast(
                new LocalizableText(
                    "com.ibm.hwmca.base.res.text",
                    "perfcons.binder"));
            doclist.addLast(br);
            doclist.addLast(
                new LocalizableText(
                    "com.ibm.hwmca.base.res.text",
                    "perfcons.manual"));
            doclist.addLast(br);
            doclist.addLast(
                new LocalizableText(
                    "com.ibm.hwmca.base.res.text",
                    "perfcons.chapter"));
            doclist.addLast(new LocalizableText("</HTML>"));
            bean.setDocumentationOutput(doclist);

            // With a null or empty part list the FRU table is left as load() set it and is not
            // cleared.
            if (paFruList != null && paFruList.size() > 0) {
                Iterator pafrus = paFruList.iterator();

                bean.clearFruTable();
                int row = 0;
                while (pafrus.hasNext()) {
                    CommonPaFru pafru = (CommonPaFru) pafrus.next();
                    // Each row holds two columns: location first, then part number.
                    Serializable[] singleRow = new Serializable[2];
                    singleRow[0] = pafru.getLocation();
                    singleRow[1] = pafru.getPartNumber();
                    bean.setFruTableRowAt(row, singleRow);
                    row++;
                } // while
            }
        } else {
            //
            //  ERROR: HALT the Program
            //
            throw new HException(
                "ProblemPanelHandler requires selected problem to be a CommonProblem; found: "
                    + p);
        }
    }

}
