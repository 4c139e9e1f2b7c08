package com.ibm.sfp.updates.core;

import com.ibm.hwmca.fw.managed.ObjectId;

/**
 * Tells the panel that one updater (by its object id) ended its operation, and whether it was the
 * last operation of the request.
 */
public class OperationCompletedInfo
{
    private final ObjectId objectId;
    /**
     * False unless set, so an info that is never flagged is not taken as the last one.
     */
    private boolean finalOperation = false;

    public OperationCompletedInfo(ObjectId objectId)
    {
        this.objectId = objectId;
    }

    public ObjectId getObjectId()
    {
        return objectId;
    }

    public boolean isFinalOperation()
    {
        return finalOperation;
    }

    public void setFinalOperationFlag(boolean finalOperation)
    {
        this.finalOperation = finalOperation;
    }
}
