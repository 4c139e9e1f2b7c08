package com.ibm.sfp.p.pa.problem;

import java.util.List;

/**
 * What one work thread of the CommonProblemListener serves: the queue of opened problems it takes
 * its work from, the lock that guards the queue (notified when a problem is queued) and a name
 * for traces.
 */
public class CommonProblemListenerWorkRequest
{
    /**
     * Empty by default, so the work thread's traces read an empty name rather than null.
     */
    private String monitorName = "";
    /**
     * Set the queue and its lock before the work thread starts; the thread reads both only once.
     */
    private List queue = null;
    private Object queueLock = null;

    public String getMonitorName()
    {
        return monitorName;
    }

    public void setMonitorName(String name)
    {
        monitorName = name;
    }

    public List getQueue()
    {
        return queue;
    }

    public void setQueue(List queue)
    {
        this.queue = queue;
    }

    public Object getQueueLock()
    {
        return queueLock;
    }

    public void setQueueLock(Object lock)
    {
        queueLock = lock;
    }
}
