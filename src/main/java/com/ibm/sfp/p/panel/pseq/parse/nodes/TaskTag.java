/*
 * Runs a task step of a sequence: the task name comes from the task attribute, a simulation
 * controller may answer in place of the application adapter, and the returned event picks the next
 * target through the navigation. The adapter is handed this task's application tag, and the engine
 * is marked busy, only for the length of the adapter call.
 */
package com.ibm.sfp.p.panel.pseq.parse.nodes;

import com.ibm.sfp.p.panel.pseq.ApplicationAdapter;
import com.ibm.sfp.p.panel.pseq.PsxmlException;
import com.ibm.sfp.p.panel.pseq.SuspendException;
import com.ibm.sfp.p.panel.pseq.impl.PsxmlSingleEngineImpl;
import com.ibm.sfp.p.panel.pseq.sim.SimulationController;

/**
 * A &lt;task name="" task=""&gt; step: calls task(task) of its &lt;application&gt; adapter (the
 * simulation controller first, when there is one) and navigates by the returned event.
 */
public class TaskTag extends PsxmlNode implements NavigationTarget
{
    private static final String TRACE_MASKF = "XPQTAtkF";

    public void execute(PsxmlSingleEngineImpl engine) throws PsxmlException, SuspendException
    {
        // With no task attribute the step's name is used, so a task named "save" with no task
        // attribute runs task "save".
        String taskName = getAttribute("task", getName());
        info(TRACE_MASKF, "execute() task " + taskName);
        ApplicationTag app = getApplication();
        ApplicationAdapter adapter = (app == null) ? null : app.getApplicationAdapter(engine.getObjectManager());
        String result = null;
        SimulationController sim = engine.getSimulationController();
        // A simulation controller answers first; a null answer or an UnsupportedOperationException
        // falls through to the real adapter call below.
        if (sim != null) {
            try {
                result = sim.task(taskName, adapter, getNavigationStructure(), engine.getContext());
            } catch (UnsupportedOperationException e) {
                info(TRACE_MASKF, "sim.task() unsupported");
            }
        }
        if (result == null) {
            if (adapter == null) {
                throw new PsxmlException("<task> '" + getName() + "' has no <application> to run it.");
            }
            // The finally block clears the busy mark and the adapter's application tag even when
            // task throws, so neither outlives this call.
            adapter.setApplicationTag(app);
            engine.busy(app);
            try {
                result = adapter.task(taskName);
            } finally {
                engine.unbusy(app);
                adapter.setApplicationTag(null);
            }
        }
        info(TRACE_MASKF, "task returns '" + result + "'");
        navigateBy(engine, result, "<task>");
    }

    public String toString()
    {
        return "Task {name=" + getName() + "}";
    }

    public String getName()
    {
        return getAttribute("name");
    }

    public void setModifier(String modifier)
    {
    }

    /** Nothing to keep: only panels take input. */
    public void commit()
    {
    }

    public NavigationTag getNavigationStructure()
    {
        return (NavigationTag) getFirstChild(NavigationTag.class);
    }

    public ApplicationTag getApplication()
    {
        return (ApplicationTag) getFirstChild(ApplicationTag.class);
    }

    /** Navigates by the event; fails when the navigation has no such event. */
    protected void navigateBy(PsxmlSingleEngineImpl engine, String event, String what)
        throws PsxmlException, SuspendException
    {
        NavigationTag nav = getNavigationStructure();
        // A null event, such as a null returned by the adapter, fails here just like an event the
        // navigation does not list.
        if (event == null || nav == null || !engine.tryNavigate(event, this, nav.getChildren())) {
            throw new PsxmlException(what + " '" + getName() + "' gave event '" + event
                    + "', which its <navigation> does not list.");
        }
    }

    public boolean visit(Visitor visitor)
    {
        return visitor.visit(this);
    }
}
