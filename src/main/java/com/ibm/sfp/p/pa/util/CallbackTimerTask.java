package com.ibm.sfp.p.pa.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A one-shot timer that calls back its owner: timerPopped when the delay has passed, or
 * timerCancelled when cancel comes first.
 */
public class CallbackTimerTask
{
    /**
     * One daemon thread is shared by all tasks. A callback that blocks delays every other, and the
     * timer does not keep the JVM alive.
     */
    private static final Timer TIMER = new Timer("PA callback timer", true);

    private final CallbackTimerTaskInterface owner;
    private TimerTask task = null;
    private boolean done = false;

    public CallbackTimerTask(CallbackTimerTaskInterface owner)
    {
        this.owner = owner;
    }

    /** Starts the timer; the owner's timerPopped runs after delay milliseconds. */
    public synchronized void schedule(long delay)
    {
        task = new TimerTask()
        {
            public void run()
            {
                synchronized (CallbackTimerTask.this)
                {
                    // Popping and cancelling both set done under the lock, so only one of
                    // timerPopped and timerCancelled runs. The owner is called outside the lock.
                    if (done)
                        return;
                    done = true;
                }
                owner.timerPopped();
            }
        };
        // Timer.schedule rejects a negative delay, so it is clamped to 0.
        TIMER.schedule(task, Math.max(0L, delay));
    }

    /** Stops the timer if it has not popped yet, and tells the owner. */
    public void cancel()
    {
        synchronized (this)
        {
            // Cancel before schedule marks the task done; a later schedule then never pops.
            if (done)
                return;
            done = true;
            if (task != null)
                task.cancel();
        }
        // Called on the cancelling thread, outside the lock.
        owner.timerCancelled();
    }
}
