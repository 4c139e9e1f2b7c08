package com.ibm.sfp.p.panel.pseq.util;

import com.ibm.hwmca.fw.servlet.pmod.PmDataBean;
import com.ibm.sfp.p.panel.pseq.Context;
import com.ibm.sfp.p.panel.pseq.EngineListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps an engine's listeners and tells each of them what the engine does. A listener that fails
 * is traced and does not stop the others or the sequence.
 */
public class ListenerManager
{
    private static final String TRACE_MASKF = "XPQUlmF";
    private PseqTrace trace;
    private List listeners = new ArrayList();

    public ListenerManager(PseqTrace trace)
    {
        this.trace = trace;
    }

    public void setTrace(PseqTrace trace)
    {
        this.trace = trace;
    }

    /**
     * Synchronized because listeners may be added or removed while other threads send notices.
     */
    public synchronized void addListener(EngineListener listener)
    {
        // Nulls and duplicates are ignored, so each listener is told once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(EngineListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * A snapshot taken under the lock. Listeners are called outside it, so a listener may add or
     * remove listeners while it is being told.
     */
    private synchronized EngineListener[] current()
    {
        return (EngineListener[]) listeners.toArray(new EngineListener[listeners.size()]);
    }

    private void failed(Exception e)
    {
        trace.warn(TRACE_MASKF, "listener failed: " + e);
        trace.error(e);
    }

    public void sequenceStart(String sequenceResource, Context context)
    {
        EngineListener[] ls = current();
        for (int i = 0; i < ls.length; i++) {
            try {
                ls[i].sequenceStart(sequenceResource, context);
            } catch (RuntimeException e) {
                failed(e);
            }
        }
    }

    public void sequenceEnd(String sequenceResource, Context context)
    {
        EngineListener[] ls = current();
        for (int i = 0; i < ls.length; i++) {
            try {
                ls[i].sequenceEnd(sequenceResource, context);
            } catch (RuntimeException e) {
                failed(e);
            }
        }
    }

    public void panel(String name, String resource, PmDataBean bean, Context context)
    {
        EngineListener[] ls = current();
        for (int i = 0; i < ls.length; i++) {
            try {
                ls[i].panel(name, resource, bean, context);
            } catch (RuntimeException e) {
                failed(e);
            }
        }
    }

    public void navigate(String event, Context context)
    {
        EngineListener[] ls = current();
        for (int i = 0; i < ls.length; i++) {
            try {
                ls[i].navigate(event, context);
            } catch (RuntimeException e) {
                failed(e);
            }
        }
    }
}
