/*
 * Builds and serves the single console analysis domain. buildDomainInstances stores the event
 * manager and the domain configuration in static fields, then lets Domain.buildDomainInstances
 * create, register and initialize the one instance, whose initialize reads MicrocodeWait from that
 * stored configuration. Because both fields are static, every instance shares them and a later
 * build or setEventManager call replaces them for all. Reservation keys are the domain id,
 * optionally followed by an underscore and a problem number.
 */
package com.ibm.sfp.p.pa.domain;

import com.ibm.hwmca.fw.domain.DomainIdentifier;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.config.AnalysisDomainData;
import com.ibm.sfp.p.pa.event.AnalysisDomainAnalysisEvent;
import com.ibm.sfp.p.pa.event.CommonServiceAREvent;
import com.ibm.sfp.p.pa.event.ConsoleDomainAnalysisEvent;
import com.ibm.sfp.p.pa.event.ConsoleTimeoutEvent;
import com.ibm.sfp.p.pa.event.ProblemAnalysisEventManager;
import com.ibm.sfp.p.pa.system.ConsoleSystem;

import java.util.HashSet;
import java.util.Set;

/**
 * The analysis domain of the problems of this console itself (its own hardware and code). There
 * is one instance, registered under CAD_DOMAINID; it knows the console's system. Its config data
 * may set MicrocodeWait, the seconds an analysis window of the console stays open for further
 * events before its problems are opened (default 5).
 */
public class ConsoleAnalysisDomain extends Domain implements AnalysisDomain
{
    private static final String TRACE_MASKF = "XPACADOF";

    public static final DomainIdentifier CAD_DOMAINID = new DomainIdentifier("CAD");

    private static ProblemAnalysisEventManager evtMgr = null;
    private static AnalysisDomainData cadData = null;

    private ConsoleSystem consoleSystem = null;
    private int microcodeWait = 5;

    public ConsoleAnalysisDomain()
    {
    }

    public ConsoleAnalysisDomain(DomainIdentifier did)
    {
        super(did);
    }

    public Set buildDomainInstances(AnalysisDomainData adData, ProblemAnalysisEventManager evtMgr)
    {
        // The static fields must be set before the super call, because initialize on the new
        // instance reads cadData during that call.
        ConsoleAnalysisDomain.evtMgr = evtMgr;
        cadData = adData;
        return super.buildDomainInstances();
    }

    /** One instance, for this console. */
    protected Set instantiateDomains()
    {
        Set s = new HashSet();
        s.add(new ConsoleAnalysisDomain(CAD_DOMAINID));
        return s;
    }

    protected void initialize()
    {
        super.initialize();
        consoleSystem = new ConsoleSystem();
        if (cadData != null)
        {
            // Only a String that parses as an int replaces the default: " 10 " gives 10, while
            // "ten" or a missing entry keeps 5.
            microcodeWait = wait("MicrocodeWait", microcodeWait);
        }
        Trace.trace(TRACE_MASKF, "console domain for " + consoleSystem.getMTMS() + " microcodeWait=" + microcodeWait);
    }

    /**
     * Reads cadData without a null check, so callers must test it first, as initialize does.
     */
    private static int wait(String name, int dflt)
    {
        Object v = cadData.getConfigData().get(name);
        if (v instanceof String)
        {
            try
            {
                return Integer.parseInt(((String) v).trim());
            }
            catch (NumberFormatException e)
            {
                Trace.trace(TRACE_MASKF, "bad " + name + ": " + v);
            }
        }
        return dflt;
    }

    /** The system of this console. */
    public ConsoleSystem getConsoleSystem()
    {
        // Creates the system on first use when initialize has not run, e.g. for an instance that
        // was never registered.
        if (consoleSystem == null)
        {
            consoleSystem = new ConsoleSystem();
        }
        return consoleSystem;
    }

    public int getMicrocodeWait()
    {
        return microcodeWait;
    }

    public ProblemAnalysisEventManager getEventManager()
    {
        return evtMgr;
    }

    public void setEventManager(ProblemAnalysisEventManager evtMgr)
    {
        ConsoleAnalysisDomain.evtMgr = evtMgr;
    }

    public CommonServiceAREvent getInitialTimeoutEvent(Object source)
    {
        return new ConsoleTimeoutEvent(source);
    }

    public AnalysisDomainAnalysisEvent getSystemAnalysisEvent(Object source)
    {
        return new ConsoleDomainAnalysisEvent(source);
    }

    public String getDomainReservationKey()
    {
        return getDomainId().getDID();
    }

    public String getDomainReservationKey(int problemNumber)
    {
        // Needs a domain id, which instances from instantiateDomains always have. For example, id
        // "CAD" and problem 42 give "CAD_42".
        return getDomainReservationKey() + "_" + problemNumber;
    }
}
