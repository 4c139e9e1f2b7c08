package com.ibm.sfp.p.pa.panotify;

import java.util.ArrayList;
import java.util.List;

/** The one place where problem-analysis notices are sent to the handlers listening for them. */
public class PaEventHandlerManager
{
    private static PaEventHandlerManager manager = null;

    private final List listeners = new ArrayList();

    private PaEventHandlerManager()
    {
    }

    /**
     * Synchronized so that all threads share the one manager created on the first call.
     */
    public static synchronized PaEventHandlerManager getPaEventHandlerManager()
    {
        if (manager == null)
        {
            manager = new PaEventHandlerManager();
        }
        return manager;
    }

    public void addListener(PaEventHandler handler)
    {
        synchronized (listeners)
        {
            // A handler added twice is kept once, so it gets each notice only once.
            if (!listeners.contains(handler))
            {
                listeners.add(handler);
            }
        }
    }

    public void removeListener(PaEventHandler handler)
    {
        synchronized (listeners)
        {
            listeners.remove(handler);
        }
    }

    /** Hands the notice to every handler registered now (a handler may remove itself meanwhile). */
    public void firePaEvent(PaEvent event)
    {
        Object[] handlers;
        synchronized (listeners)
        {
            // A snapshot taken under the lock, so handlers run without holding it and may add or
            // remove handlers meanwhile. A handler removed after the snapshot still gets this
            // notice.
            handlers = listeners.toArray();
        }
        for (int i = 0; i < handlers.length; i++)
        {
            ((PaEventHandler) handlers[i]).handlePaEvent(event);
        }
    }
}
