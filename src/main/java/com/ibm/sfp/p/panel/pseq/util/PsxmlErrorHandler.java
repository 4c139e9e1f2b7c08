package com.ibm.sfp.p.panel.pseq.util;

import com.ibm.sfp.p.panel.pseq.ApplicationAdapter;
import com.ibm.sfp.p.panel.pseq.PsxmlException;
import com.ibm.sfp.p.panel.pseq.SuspendException;
import com.ibm.sfp.p.panel.pseq.parse.nodes.ErrorTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.ObjectInstanceTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the errors and suspends of a sequence. Without an &lt;error&gt; tag nothing is handled:
 * an error ends the sequence, a suspend keeps the child's resume point. With one, its application
 * adapter's handleError gives the event to navigate by (from the tag's &lt;navigation&gt;) and its
 * handleSuspend may name another resume target.
 */
public class PsxmlErrorHandler
{
    private static final String TRACE_MASKF = "XPQUehF";
    private PseqTrace trace;
    private ErrorTag errorTag;
    private ObjectManager objectManager;
    private String command = null;

    public PsxmlErrorHandler(PseqTrace trace)
    {
        this.trace = trace;
    }

    public PsxmlErrorHandler(PseqTrace trace, ErrorTag errorTag, InternalContext context, ObjectManager objectManager)
    {
        this.trace = trace;
        this.errorTag = errorTag;
        this.objectManager = objectManager;
    }

    /**
     * The adapter comes from the object manager, so repeated errors in one sequence reach the same
     * cached object.
     */
    private ApplicationAdapter getAdapter() throws PsxmlException
    {
        ObjectInstanceTag oit = errorTag.getObjectInstanceTag();
        if (oit == null) {
            throw new PsxmlException("No <object-instance> below <error>.");
        }
        Object obj = objectManager.getObject(oit);
        if (!(obj instanceof ApplicationAdapter)) {
            throw new PsxmlException("The <error> object does not extend ApplicationAdapter.");
        }
        return (ApplicationAdapter) obj;
    }

    /** Asks the handler what to do; getCommand() then gives the event. */
    public void handleError(Throwable throwable) throws PsxmlException
    {
        // Cleared first, so a call without an <error> tag leaves getCommand() null instead of an
        // earlier event.
        command = null;
        if (errorTag == null) {
            trace.info(TRACE_MASKF, "no <error> tag, error not handled");
            return;
        }
        command = getAdapter().handleError(throwable);
        trace.info(TRACE_MASKF, "handleError() gives '" + command + "'");
    }

    /**
     * @return the target to resume at, or null to keep the child's resume point
     * @throws UnsupportedOperationException when there is no handler for suspends
     */
    public String handleSuspend(String sequenceResource, SuspendException exception) throws PsxmlException
    {
        // This throws instead of returning null because null already means "keep the child's
        // resume point"; callers must tell the two apart.
        if (errorTag == null) {
            throw new UnsupportedOperationException("No <error> tag to handle the suspend.");
        }
        return getAdapter().handleSuspend(sequenceResource, exception);
    }

    public String getCommand()
    {
        return command;
    }

    /** The events of the &lt;error&gt; tag's navigation (none without a tag). */
    public List getOptions()
    {
        // Empty until handleError has produced a command. The empty case is a new list; otherwise
        // the navigation structure's own children list is returned.
        if (errorTag == null || errorTag.getNavigationStructure() == null || command == null) {
            return new ArrayList();
        }
        return errorTag.getNavigationStructure().getChildren();
    }
}
