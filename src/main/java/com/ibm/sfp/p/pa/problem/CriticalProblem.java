package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.system.ConsoleSystem;
import com.ibm.sfp.p.pa.util.CommonPaLogger;

/**
 * A problem of the console itself that problem analysis raises when its own work fails (a log it
 * cannot read, an event class it cannot build, ...): refcode and extension name the failure, the
 * console is the failing system, and postIt opens it through the problem manager.
 */
public class CriticalProblem extends CommonProblem
{
    private static final String TRACE_MASKF = "XPACRITF";

    public CriticalProblem(String refcode, String extension)
    {
        super("Critical problem " + refcode);
        setRefcode(refcode);
        setExtension(extension);
        // The console is both the failing and the reporting system, because the failure lies in
        // problem analysis itself.
        ConsoleSystem console = new ConsoleSystem();
        setFailingSystem(console);
        setReportingRemoteMachineSystem(console);
        setCallHome(true);
        setNotifyCustomer(true);
    }

    /**
     * Used when reading a saved problem back; none of the settings made by the constructor above
     * are applied here.
     */
    public CriticalProblem(PersistentData data) throws PersistenceException
    {
        super(data);
    }

    /** Opens the problem; a failure is logged. */
    public void postIt()
    {
        try
        {
            ProblemManager.getProblemManager().open(this);
            Trace.trace(TRACE_MASKF, "critical problem posted: " + getRefcode());
        }
        catch (Exception e)
        {
            // The failure is traced and logged and not rethrown, so postIt never throws to its
            // caller.
            Trace.trace(TRACE_MASKF, e);
            CommonPaLogger.logIt((short) 4102, 20, e, false);
        }
    }
}
