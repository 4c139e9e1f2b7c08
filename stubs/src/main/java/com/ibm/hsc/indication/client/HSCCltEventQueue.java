// Stand-in for the console host: the queue a subscriber's events are delivered to.
package com.ibm.hsc.indication.client;

import java.util.LinkedList;

public class HSCCltEventQueue {
    private final LinkedList events = new LinkedList();
    private final Object owner;

    public HSCCltEventQueue(Object owner) {
        this.owner = owner;
    }

    public synchronized void put(HSCEvent e) {
        events.addLast(e);
        notifyAll();
    }

    /** Waits for the next event. */
    public synchronized HSCEvent take() throws InterruptedException {
        while (events.isEmpty()) {
            wait();
        }
        return (HSCEvent) events.removeFirst();
    }
}
