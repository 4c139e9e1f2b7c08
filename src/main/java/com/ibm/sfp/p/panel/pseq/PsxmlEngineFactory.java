package com.ibm.sfp.p.panel.pseq;

import com.ibm.sfp.p.panel.pseq.impl.PsxmlGroupEngineImpl;
import com.ibm.sfp.p.panel.pseq.impl.PsxmlSingleEngineImpl;
import com.ibm.sfp.p.panel.pseq.sim.SimulationController;
import com.ibm.sfp.p.panel.pseq.util.PseqTrace;

import java.util.Properties;

/**
 * Creates the engines that run panel sequences: one engine for one PSXML resource, or a group
 * engine that runs the sequences of several group identifiers one after the other. With a
 * simulation controller, the engines ask it first for panels, tasks, objects and resources.
 */
public class PsxmlEngineFactory
{
    private SimulationController controller;

    public PsxmlEngineFactory()
    {
        // Without a controller, nothing is simulated.
        this(null);
    }

    public PsxmlEngineFactory(SimulationController controller)
    {
        this.controller = controller;
    }

    /**
     * @param sequenceResource the PSXML resource, dotted ("a.b.Name" is a/b/Name.psxml)
     * @param properties properties handed to the sequence (may be null)
     */
    public PsxmlEngine getEngine(String sequenceResource, Properties properties)
    {
        // A new engine on each call, with its own trace named after the resource.
        return new PsxmlSingleEngineImpl(new PseqTrace(sequenceResource), sequenceResource,
                properties, this, controller);
    }

    /**
     * @param identifiers the sequences to run, in order
     * @param unionManager joins identifiers before the run (may be null: all run as given)
     */
    public PsxmlEngine getEngine(GroupIdentifier[] identifiers, GroupUnionManager unionManager)
        throws PsxmlException
    {
        // Rejected up front so the group engine always has a first identifier, which its
        // getContext() relies on.
        if (identifiers == null || identifiers.length == 0) {
            throw new PsxmlException("No group identifiers to run.");
        }
        // The union's result is used as returned.
        GroupIdentifier[] toRun = (unionManager == null) ? identifiers : unionManager.union(identifiers);
        // The group engine gets this factory, so its member engines share the same controller.
        return new PsxmlGroupEngineImpl(new PseqTrace("group"), toRun, this);
    }
}
