package com.ibm.sfp.p.pa.event;

/**
 * Takes the distributed data events that a machine's monitor or retrieval thread produces and
 * records them (in the console log) for analysis.
 */
public interface DistributedDataEventLogger
{
    /**
     * Implementations receive each event the monitor or retrieval thread produces.
     */
    void log(DistributedDataEvent event);
}
