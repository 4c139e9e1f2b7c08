// Stand-in for the console host: subscribes event queues to the events of an object class
// (delivered by HSCEventIndicationMgr in this program).
package com.ibm.hsc.indication.client;

import com.ibm.hsc.indication.server.HSCEventIndicationMgr;

public class HSCSubscriptionMgr {
    HSCSubscriptionMgr() {
    }

    /** Returns the subscription id. */
    public int subscribe(int eventType, String objectType, String user, String key, HSCCltEventQueue queue) {
        return HSCEventIndicationMgr.getInstance().subscribe(eventType, objectType, queue);
    }

    public void unsubscribe(int id, String user, String key) {
        HSCEventIndicationMgr.getInstance().unsubscribe(id);
    }

    /** Marks the events delivered so far as received (nothing is re-sent in this program). */
    public void allAcknowledged() {
        HSCEventIndicationMgr.getInstance();
    }
}
