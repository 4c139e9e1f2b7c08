package com.ibm.sfp.p.pa.domain;

import com.ibm.sfp.p.pa.config.AnalysisDomainData;
import com.ibm.sfp.p.pa.event.AnalysisDomainAnalysisEvent;
import com.ibm.sfp.p.pa.event.CommonServiceAREvent;
import com.ibm.sfp.p.pa.event.ProblemAnalysisEventManager;

import java.util.Set;

/**
 * A domain that analyses problems: an event manager builds its instances from the analysis-domain
 * entry of the configuration; its analysis routines report incidents through it (the timeout
 * event that closes the first wait, the event that starts the analysis of the whole domain) and
 * take the reservation keys that keep two consoles from analysing the same problem.
 */
public interface AnalysisDomain
{
    /**
     * Returns the domains built from the entry. ConsoleAnalysisDomain keeps evtMgr in a static
     * field, so there it is shared by all its instances.
     */
    Set buildDomainInstances(AnalysisDomainData adData, ProblemAnalysisEventManager evtMgr);

    ProblemAnalysisEventManager getEventManager();

    void setEventManager(ProblemAnalysisEventManager evtMgr);

    CommonServiceAREvent getInitialTimeoutEvent(Object source);

    AnalysisDomainAnalysisEvent getSystemAnalysisEvent(Object source);

    String getDomainReservationKey();

    /**
     * A per-problem key; in ConsoleAnalysisDomain it is the domain key, an underscore and the
     * number, e.g. CAD_12.
     */
    String getDomainReservationKey(int problemNumber);
}
