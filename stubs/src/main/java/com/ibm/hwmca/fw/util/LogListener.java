// Stand-in for the console host: hands each error entry logged for analysis to the registered
// listeners, in the logging thread. Entries logged while no listener is registered wait until a
// listener asks for them (postPendingLogs).
package com.ibm.hwmca.fw.util;

import java.util.ArrayList;
import java.util.List;

public class LogListener {
    private static LogListener instance;

    private final List listeners = new ArrayList();
    private final List pending = new ArrayList();

    public static synchronized LogListener getLogListener() {
        if (instance == null) {
            instance = new LogListener();
        }
        return instance;
    }

    public void addListener(LogListenerInterface listener) {
        synchronized (this) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /** Called by the console log for an entry logged for analysis. */
    public void logged(byte logClass, byte logType, short user, long timestamp) {
        Object[] ls;
        synchronized (this) {
            ls = listeners.toArray();
            if (ls.length == 0) {
                pending.add(new long[] { logClass, logType, user, timestamp });
                return;
            }
        }
        for (int i = 0; i < ls.length; i++) {
            try {
                ((LogListenerInterface) ls[i]).handle(logClass, logType, user, timestamp);
            } catch (RuntimeException e) {
                Trace.trace("XLOGLIS", "log listener failed", e);
            }
        }
    }

    /** Hands the entries that waited for a listener to this one (as delayed when asked). */
    public void postPendingLogs(LogListenerInterface listener, boolean delayed) {
        Object[] waiting;
        synchronized (this) {
            waiting = pending.toArray();
            pending.clear();
        }
        for (int i = 0; i < waiting.length; i++) {
            long[] e = (long[]) waiting[i];
            if (delayed) {
                listener.delayHandle((byte) e[0], (byte) e[1], (short) e[2], e[3], null);
            } else {
                listener.handle((byte) e[0], (byte) e[1], (short) e[2], e[3]);
            }
        }
    }
}
