package com.ibm.sfp.p.pa.ar;

import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.util.HexString;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.domain.ConsoleAnalysisDomain;
import com.ibm.sfp.p.pa.domain.DomainManager;
import com.ibm.sfp.p.pa.event.CommonDataEvent;
import com.ibm.sfp.p.pa.event.ProblemAnalysisEvent;
import com.ibm.sfp.p.pa.event.SurveillanceNotificationDataEvent;
import com.ibm.sfp.p.pa.incident.CommonServiceIncident;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.PIProblem;
import com.ibm.sfp.p.pa.system.ConsoleSystem;

/**
 * An analysis routine for data events (an event that carries a log entry or other error data):
 * it makes a problem and an incident from the event and reports the incident into the analysis
 * window of its domain. Used as it is, it turns any data event into a console problem whose
 * refcode is the event's, or else the log's class and type in hex followed by 0000 (e.g.
 * "AA320000"), and
 * waits the console domain's wait before opening it; routines for particular events build on
 * processEvent and instantiateProblem.
 */
public class CommonDataAnalysisRoutine extends CommonServiceAnalysisRoutine
{
    private static final String TRACE_MASKT = "XPACDAAT";
    private static final String TRACE_MASKF = "XPACDAAF";

    /** The incident made by the last processEvent. */
    protected CommonServiceIncident anIncident = null;

    public CommonDataAnalysisRoutine()
    {
    }

    /** Makes a problem of the event and reports it into the console domain's window. */
    public void analyze(ProblemAnalysisEvent event)
    {
        Trace.trace(TRACE_MASKT, "--> CommonDataAnalysisRoutine.analyze(" + event + ")");
        // Only data events are accepted; any other event type fails with a ClassCastException
        // here.
        CommonDataEvent dataEvent = (CommonDataEvent) event;
        processEvent(dataEvent);
        // No incident means the problem could not be made, so nothing is reported.
        if (anIncident == null)
        {
            return;
        }
        ConsoleAnalysisDomain cad = (ConsoleAnalysisDomain) DomainManager.getDomainManager().get(
                ConsoleAnalysisDomain.CAD_DOMAINID);
        if (cad == null)
        {
            Trace.trace(TRACE_MASKF, "no console analysis domain: problem " + anIncident.getProblem().getRefcode()
                    + " reported without a wait");
            // With no wait and no timeout event, the window closes at once and nothing is posted
            // afterwards.
            reportIncident(dataEvent, anIncident, null, 0);
        }
        else
        {
            reportIncident(dataEvent, anIncident, cad.getInitialTimeoutEvent(this), cad.getMicrocodeWait());
        }
        Trace.trace(TRACE_MASKT, "<-- CommonDataAnalysisRoutine.analyze()");
    }

    /** Makes the problem of the event and the incident that carries it (anIncident). */
    protected void processEvent(CommonDataEvent theEvent)
    {
        // The reset keeps a failed event from reporting the previous event's incident.
        anIncident = null;
        try
        {
            CommonProblem problem = instantiateProblem(theEvent);
            anIncident = new CommonServiceIncident();
            anIncident.setProblem(problem);
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKF, "no problem made of " + theEvent + ": " + e);
            Trace.trace(TRACE_MASKF, e);
        }
    }

    /**
     * A new problem (a PIProblem) of the event: the event is its primary data event; refcode and
     * extension are the event's (else made from the log); the failing and reporting system is the
     * event's system, else this console; this console analyses it.
     */
    protected CommonProblem instantiateProblem(CommonDataEvent event) throws Exception
    {
        // The domain is set here so that reportIncident later files the incident under the console
        // domain.
        if (event.getDomainId() == null)
        {
            event.setDomainId(ConsoleAnalysisDomain.CAD_DOMAINID);
        }
        PIProblem problem = new PIProblem("Problem of " + event.getEventId());
        problem.setPrimaryDataEvent(event);
        problem.setSurveillanceProblem(event instanceof SurveillanceNotificationDataEvent);

        String refcode = event.getRefcode();
        Object data = event.getData();
        if (refcode == null && data instanceof Log)
        {
            Log log = (Log) data;
            // The result is upper-cased so a refcode made from a log always has the same case.
            refcode = (HexString.toHex(log.getLogClass(), true) + HexString.toHex(log.getLogType(), true) + "0000")
                    .toUpperCase();
        }
        if (refcode == null)
        {
            throw new Exception("event " + event.getEventId() + " has neither a refcode nor a log");
        }
        problem.setRefcode(refcode);
        // A missing extension becomes eight zeros.
        problem.setExtension((event.getExtension() == null) ? "00000000" : event.getExtension());

        // The one ConsoleSystem is the analyzing console and also the failing system when the
        // event names none.
        ConsoleSystem console = new ConsoleSystem();
        problem.setFailingSystem((event.getSystem() == null) ? console : event.getSystem());
        problem.setReportingRemoteMachineSystem(problem.getFailingSystem());
        problem.setPrimaryAnalyzingConsoleSystem(console);
        problem.setOwningSystem(problem.getFailingSystem());

        long now = System.currentTimeMillis();
        // First and last reported times come from the log's timestamp when there is one; the
        // creation time is always now.
        long when = (data instanceof Log && ((Log) data).getTimestamp() != null) ? ((Log) data).getTimestamp().getTime()
                : now;
        problem.setServiceableEventCreationTimestamp(now);
        problem.setFirstReportedTimestamp(when);
        problem.setLastReportedTimestamp(when);
        if (data instanceof Log)
        {
            problem.setServiceableEventText(((Log) data).getEventName());
        }
        Trace.trace(TRACE_MASKT, "made problem refcode=" + refcode + " for " + problem.getFailingSystem());
        return problem;
    }
}
