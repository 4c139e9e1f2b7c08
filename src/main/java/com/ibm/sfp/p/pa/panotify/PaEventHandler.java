package com.ibm.sfp.p.pa.panotify;

/** Receives the problem-analysis notices that PaEventHandlerManager hands out. */
public interface PaEventHandler
{
    /**
     * Runs on the firing thread. A handler that throws stops the handlers after it.
     */
    void handlePaEvent(PaEvent event);
}
