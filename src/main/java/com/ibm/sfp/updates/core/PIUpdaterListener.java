package com.ibm.sfp.updates.core;

/**
 * Hears of the progress and the end of the update operations of updateable components.
 */
public interface PIUpdaterListener
{
    /**
     * Progress events carry a message; completion events also carry the completion status.
     */
    void operationProgressing(PIUpdaterEvent event);

    void operationCompleted(PIUpdaterEvent event);
}
