package com.ibm.sfp.p.pa.ar;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.domain.ConsoleAnalysisDomain;
import com.ibm.sfp.p.pa.domain.DomainManager;
import com.ibm.sfp.p.pa.event.CommonDataEvent;
import com.ibm.sfp.p.pa.event.ProblemAnalysisEvent;
import com.ibm.sfp.p.pa.incident.CommonServiceIncident;
import com.ibm.sfp.p.pa.problem.CommonProblem;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * The base of the hardware analysis routines (one for each log class, such as
 * HardwareAnalysisClass0D). analyze makes the problem of the event's log entry and the incident
 * that carries it and remembers the entry's log type; the routine then fills the problem from its
 * rule base, sets its panel messages with setMessages and reports it with finishAndReport into the
 * console domain's analysis window.
 */
public abstract class HardwareAnalysis extends CommonDataAnalysisRoutine
{
    private static final String TRACE_MASKT = "XPAHWAT";

    /** The incident of the event being analysed. */
    protected CommonServiceIncident incident = null;

    private int eventType = 0;

    public HardwareAnalysis()
    {
    }

    /** Makes the problem and the incident of the event and remembers its log type. */
    public void analyze(ProblemAnalysisEvent event)
    {
        // Only a CommonDataEvent can be analysed here; any other ProblemAnalysisEvent fails with a
        // ClassCastException.
        CommonDataEvent dataEvent = (CommonDataEvent) event;
        Object data = dataEvent.getData();
        // The mask keeps the log type within 0 to 255, so a type of 0x10D is seen as 0x0D. Data
        // that is not a Log gives type 0.
        eventType = (data instanceof Log) ? (((Log) data).getLogType() & 0xff) : 0;
        // processEvent runs before anIncident is read, so incident holds what anIncident is once
        // this event has been processed.
        processEvent(dataEvent);
        incident = anIncident;
        Trace.trace(TRACE_MASKT, "hardware event of type " + eventType + ", problem " + getProblem());
    }

    /** The log type of the event being analysed (0 to 255). */
    protected int getEventType()
    {
        return eventType;
    }

    /** The problem made of the event being analysed, null when none could be made. */
    protected CommonProblem getProblem()
    {
        // Null both when there is no incident and when the incident carries no problem.
        return (incident == null) ? null : incident.getProblem();
    }

    /** The console folder of the given name, ending with a separator. */
    protected String getBaseFilePath(String name)
    {
        try
        {
            return BaseFileControl.getFilePath(name);
        }
        catch (HException e)
        {
            Trace.trace(TRACE_MASKT, "no folder " + name + ": " + e);
            // When the folder cannot be found, the name itself is used as a relative folder. For
            // example, "paconfig" becomes "paconfig/" on Unix.
            return name + File.separator;
        }
    }

    /**
     * Adds the rule's panel messages to the problem. Each message is a letter and a message
     * number: P a problem statement, C a corrective action, R a repair impact (for example
     * "P1637" adds problem statement XPA1637).
     */
    protected void setMessages(CommonProblem problem, List messages)
    {
        for (Iterator it = messages.iterator(); it.hasNext();)
        {
            String message = ((String) it.next()).trim();
            // Blank entries and entries of one letter hold no number and are skipped.
            if (message.length() < 2)
            {
                continue;
            }
            // A number that does not parse (for example "PX1") throws NumberFormatException, and
            // the messages after it are not added.
            int number = Integer.parseInt(message.substring(1));
            // The letter's case does not matter: "p1637" adds the same statement as "P1637".
            switch (Character.toUpperCase(message.charAt(0)))
            {
                case 'P':
                    problem.addProblemStatement(number);
                    break;
                case 'C':
                    problem.addCorrectiveActionStatement(number);
                    break;
                case 'R':
                    problem.addRepairImpactStatement(number);
                    break;
                default:
                    Trace.trace(TRACE_MASKT, "message of unknown kind ignored: " + message);
            }
        }
    }

    /** Reports the incident of the problem into the console domain's analysis window. */
    protected void finishAndReport(CommonDataEvent event, CommonProblem problem, CommonServiceIncident theIncident)
    {
        // The problem is set on the incident before it is reported, so the report carries it.
        theIncident.setProblem(problem);
        ConsoleAnalysisDomain cad = (ConsoleAnalysisDomain) DomainManager.getDomainManager().get(
                ConsoleAnalysisDomain.CAD_DOMAINID);
        if (cad == null)
        {
            // Without a console analysis domain, the incident is still reported, but with no
            // timeout event and a wait of 0.
            reportIncident(event, theIncident, null, 0);
        }
        else
        {
            reportIncident(event, theIncident, cad.getInitialTimeoutEvent(this), cad.getMicrocodeWait());
        }
        Trace.trace(TRACE_MASKT, "reported problem " + problem.getRefcode());
    }
}
