// Stand-in for the console host: the portal through which a task shows panel models; tells its
// listeners when the task ends.
package com.ibm.hwmca.fw.servlet.pmod.task;

import java.util.ArrayList;
import java.util.List;

public class PanelModelTaskPortal {
    private final List listeners = new ArrayList();

    public synchronized void addLifeCycleListener(PmTaskPortalLifeCycleListener l) {
        listeners.add(l);
    }

    public synchronized void removeLifeCycleListener(PmTaskPortalLifeCycleListener l) {
        listeners.remove(l);
    }

    /** Called when the task ends. */
    public void terminate() {
        Object[] ls;
        synchronized (this) {
            ls = listeners.toArray();
        }
        PmTaskPortalLifeCycleEvent e = new PmTaskPortalLifeCycleEvent(this);
        for (int i = 0; i < ls.length; i++) {
            ((PmTaskPortalLifeCycleListener) ls[i]).taskTermination(e);
        }
    }
}
