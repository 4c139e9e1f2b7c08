package com.ibm.sfp.p.pa.event;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.config.EventGeneratorData;

/**
 * A source of problem-analysis events (console log entries, hardware notices, ...). Problem
 * analysis creates each configured generator with its configuration and the event manager it
 * names; the generator hands every event it makes to that manager.
 */
public abstract class ProblemAnalysisEventGenerator
{
    private static final String TRACE_MASKF = "XPAEGENF";

    /** The generator's name in the configuration. */
    protected String name;
    protected EventGeneratorData generatorData;
    protected ProblemAnalysisEventManager eventManager;

    public ProblemAnalysisEventGenerator(EventGeneratorData generatorData, ProblemAnalysisEventManager eventManager)
    {
        this.generatorData = generatorData;
        this.eventManager = eventManager;
        // Without configuration, the class name serves as the name in trace messages.
        this.name = (generatorData == null) ? getClass().getName() : generatorData.getName();
    }

    /** Hand the event to this generator's event manager for analysis. */
    protected void fireEvent(ProblemAnalysisEvent event)
    {
        // Without a manager the event is only traced; nothing queues it for later.
        if (eventManager == null)
        {
            Trace.trace(TRACE_MASKF, name + ": no event manager, event dropped: " + event);
            return;
        }
        // postEvent only queues the event; routines run later on the manager's thread, not in this
        // call.
        eventManager.postEvent(event);
    }
}
