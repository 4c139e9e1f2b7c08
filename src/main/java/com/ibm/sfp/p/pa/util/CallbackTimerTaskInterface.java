package com.ibm.sfp.p.pa.util;

/**
 * Told by a CallbackTimerTask when its time is up, or that it was cancelled before.
 */
public interface CallbackTimerTaskInterface
{
    /**
     * Runs on the timer thread shared by all CallbackTimerTasks; while it runs, none of the others
     * can pop.
     */
    void timerPopped();

    /**
     * Runs on the thread that called cancel.
     */
    void timerCancelled();
}
