// Stand-in for the console host: a thread that hands each event of its queue to eventOccured.
package com.ibm.hsc.indication.client;

public abstract class HSCQueueEventHandler extends Thread {
    private final HSCCltEventQueue queue;

    public HSCQueueEventHandler(HSCCltEventQueue queue) {
        this.queue = queue;
        setDaemon(true);
    }

    public abstract void eventOccured(HSCEvent event);

    public void run() {
        try {
            while (true) {
                eventOccured(queue.take());
            }
        } catch (InterruptedException e) {
            // handler stopped
        }
    }
}
