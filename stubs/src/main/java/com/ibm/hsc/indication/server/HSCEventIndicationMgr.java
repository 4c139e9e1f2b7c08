// Stand-in for the console host: delivers object events to the queues subscribed for them
// (event type -1 or object type null subscribe to all). The old object is what the event carries
// (the changed properties, or e.g. a log id and location, a location, a peer).
package com.ibm.hsc.indication.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.ibm.hsc.indication.client.HSCCltEventQueue;
import com.ibm.hsc.indication.client.HSCEvent;
import com.ibm.hsc.rep.RObject;

public class HSCEventIndicationMgr {
    private static final HSCEventIndicationMgr INSTANCE = new HSCEventIndicationMgr();

    private final List subscriptions = new ArrayList();
    private int nextId = 1;

    public static HSCEventIndicationMgr getInstance() {
        return INSTANCE;
    }

    public synchronized int subscribe(int eventType, String objectType, HSCCltEventQueue queue) {
        subscriptions.add(new Object[] { new Integer(nextId), new Integer(eventType), objectType, queue });
        return nextId++;
    }

    public synchronized void unsubscribe(int id) {
        for (Iterator it = subscriptions.iterator(); it.hasNext();) {
            if (((Integer) ((Object[]) it.next())[0]).intValue() == id) {
                it.remove();
            }
        }
    }

    public synchronized void handleEvent(int eventType, String objectType, Object oldObject, RObject newObject,
            long time) {
        HSCEvent e = new HSCEvent(eventType, objectType, oldObject, newObject, objectType + "@" + time);
        for (Iterator it = subscriptions.iterator(); it.hasNext();) {
            Object[] s = (Object[]) it.next();
            int type = ((Integer) s[1]).intValue();
            if ((type < 0 || type == eventType) && (s[2] == null || s[2].equals(objectType))) {
                ((HSCCltEventQueue) s[3]).put(e);
            }
        }
    }
}
