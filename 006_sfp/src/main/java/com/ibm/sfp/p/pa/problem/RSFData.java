package com.ibm.sfp.p.pa.problem;

import java.io.Serializable;

/**
 * The call-home (remote support facility) state of a problem: whether it was sent, the result
 * and the service request number the support system gave back.
 */
public class RSFData implements Serializable
{
    private static final long serialVersionUID = 1L;

    private boolean sent = false;
    private boolean succeeded = false;
    private String serviceRequestNumber = null;
    private long lastAttempt = 0L;

    public boolean isSent() { return sent; }

    public boolean isSucceeded() { return succeeded; }

    public String getServiceRequestNumber() { return serviceRequestNumber; }

    public long getLastAttempt() { return lastAttempt; }

    /** Records one call-home attempt and its result. */
    public void recordAttempt(boolean ok, String srNumber)
    {
        sent = true;
        succeeded = ok;
        lastAttempt = System.currentTimeMillis();
        if (srNumber != null)
        {
            serviceRequestNumber = srNumber;
        }
    }
}
