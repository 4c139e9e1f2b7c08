package com.ibm.sfp.p.panel.pseq;

import java.util.Properties;

/**
 * The run-time context of a panel sequence as its application adapters see it: the name and
 * version of the document, its properties (shared with the panels, which fill {name} from them),
 * its fixed symbols, the engine's own state and a meta object the caller hands in.
 */
public interface Context
{
    /**
     * The name and version of the document being run.
     */
    public String getName();

    public String getVersion();

    /** The sequence properties; changes are seen by later panels and steps. */
    public Properties getProperties();

    /** The symbols of the document; read only. */
    public Properties getSymbols();

    /** The engine state (CURRENT_NAVIGATION_TARGET, ENGINE_COMPLETE_STATUS); read only. */
    public Properties getEngineProperties();

    /** Any object the caller attaches to the sequence (e.g. the FRUs by location code). */
    public Object getMeta();

    /**
     * The group engine sets this from the group identifier before each member sequence runs.
     */
    public void setMeta(Object meta);
}
