package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hsc.common.util.PropertyBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The answer to a service processor command that completes asynchronously (activate or
 * deactivate of a part): first the status of the command's acceptance, then the progress codes
 * the service processor posts and finally the completion status, which replaces the first
 * status. Listeners are told of the progress; callers may wait for the completion.
 */
public abstract class PIAsyncFspCommandResponse extends PIFspCommandResponse {

    private static final long serialVersionUID = 1L;

    /**
     * Guarded by this object's lock. Listeners are copied before being called, so no listener runs
     * while the lock is held.
     */
    private final transient List listeners = new ArrayList();
    private final int expectedMajorProgressCodes;
    private boolean started = false;
    private boolean complete = false;
    /**
     * complete may already be true from the constructor for a refused command. isFinal is set only
     * by complete(), so the completion is applied once.
     */
    private boolean isFinal = false;
    private String lastMajorSrc = "";
    private String lastMinorSrc = "";
    private String newLocationCode = null;
    private Integer failurePLID = Integer.valueOf(0);
    private FspRecoveryStatus recoveryStatus = FspRecoveryStatus.SUCCESS;

    protected PIAsyncFspCommandResponse(PropertyBean inBean) {
        super(new PIFspCommandResponseStatus(PIFspCommandResponseStatus.statusOf(inBean)), null);
        // A count of 0 or less also becomes 1. A property that is not a Number is treated as
        // missing.
        Object expected = inBean != null ? inBean.getProperty("EXPECTED_PROGRESS_CODES") : null;
        // without a count from the service processor, the completion is the one progress step
        expectedMajorProgressCodes = expected instanceof Number ? Math.max(1, ((Number) expected).intValue()) : 1;
        Object location = inBean != null ? inBean.getProperty("NEW_LOCATION_CODE") : null;
        newLocationCode = location != null ? location.toString() : null;
        // a command the service processor refused never completes asynchronously
        complete = !status().commandCompletedSuccessfully();
    }

    public synchronized int getExpectedNumberOfMajorProgressCodes() {
        return expectedMajorProgressCodes;
    }

    public synchronized String getNewLocationCode() {
        return newLocationCode;
    }

    public synchronized Integer getFailurePLID() {
        return failurePLID;
    }

    public synchronized FspRecoveryStatus getRecoveryStatus() {
        return recoveryStatus;
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public void addProgressSRCListener(AsynchResponseSrcListener listener) {
        boolean tellStart;
        synchronized (this) {
            listeners.add(listener);
            // A listener added after progress began but before completion missed the start, so it
            // is told at once, outside the lock.
            tellStart = started && !complete;
        }
        if (tellStart) {
            listener.startProgress();
        }
    }

    private List startedListeners(boolean[] firstStart) {
        synchronized (this) {
            // Only the first caller sees true, so startProgress goes once to the listeners present
            // at that moment.
            firstStart[0] = !started;
            started = true;
            return new ArrayList(listeners);
        }
    }

    /**
     * A progress code arrived.
     * @param expected the number of major progress codes the command posts
     * @param received the number of major progress codes received so far
     */
    public void processSRC(int expected, int received, String majorSrc, String minorSrc) {
        boolean[] firstStart = new boolean[1];
        List copy = startedListeners(firstStart);
        synchronized (this) {
            lastMajorSrc = majorSrc != null ? majorSrc : "";
            lastMinorSrc = minorSrc != null ? minorSrc : "";
        }
        // Capped at 99 so that only the completion reports 100. For example 3 of 4 codes gives 75,
        // 5 of 4 gives 99, and an expected count of 0 gives 0.
        int percent = expected > 0 ? Math.min(99, (received * 100) / expected) : 0;
        SrcEventObject event = new SrcEventObject(this, lastMajorSrc, lastMinorSrc, percent);
        for (Iterator it = copy.iterator(); it.hasNext();) {
            AsynchResponseSrcListener l = (AsynchResponseSrcListener) it.next();
            if (firstStart[0]) {
                l.startProgress();
            }
            l.progressCodeChanged(event);
        }
    }

    /** The command completed with <code>inStatus</code> (an FSP response status value). */
    public void endProgress(Short inStatus) {
        complete(inStatus, null, null, null);
    }

    /**
     * The command completed: its final status, and what the completion reported (each may be
     * null when not reported).
     */
    public void complete(Short inStatus, String inNewLocationCode, Integer inFailurePLID, FspRecoveryStatus inRecoveryStatus) {
        boolean[] firstStart = new boolean[1];
        List copy = startedListeners(firstStart);
        synchronized (this) {
            // Only the first completion is applied. A later one changes no field and tells no
            // listener.
            if (isFinal) {
                // the completion was already reported
                return;
            }
            // The completion status replaces the acceptance status, so getResponseStatus now
            // reports the outcome.
            setStatus(new PIFspCommandResponseStatus(inStatus));
            // Null arguments keep the values from the bean or the defaults (PLID 0, recovery
            // SUCCESS).
            if (inNewLocationCode != null) {
                newLocationCode = inNewLocationCode;
            }
            if (inFailurePLID != null) {
                failurePLID = inFailurePLID;
            }
            if (inRecoveryStatus != null) {
                recoveryStatus = inRecoveryStatus;
            }
            complete = true;
            isFinal = true;
            // Wakes the threads blocked in waitForCompletion.
            notifyAll();
        }
        // Listeners are called outside the lock, with the last progress codes and 100 percent.
        SrcEventObject event = new SrcEventObject(this, lastMajorSrc, lastMinorSrc, 100);
        for (Iterator it = copy.iterator(); it.hasNext();) {
            AsynchResponseSrcListener l = (AsynchResponseSrcListener) it.next();
            if (firstStart[0]) {
                l.startProgress();
            }
            l.progressCodeChanged(event);
        }
    }

    /**
     * Waits until the command completes.
     * @param timeoutSeconds the longest wait, in seconds
     * @return true when the command completed, false when the wait timed out
     */
    public synchronized boolean waitForCompletion(int timeoutSeconds) {
        // Multiplying by 1000L keeps large second counts from overflowing int, so 3 seconds is
        // 3000 ms. A timeout of 0 or less returns the current state without waiting.
        long end = System.currentTimeMillis() + timeoutSeconds * 1000L;
        // The loop re-checks complete and recomputes the time left, so a spurious or early wakeup
        // resumes waiting for the rest.
        while (!complete) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                break;
            }
            try {
                wait(left);
            }
            catch (InterruptedException e) {
                // The interrupt flag is restored and the wait stops. The method then answers
                // whether completion had already happened.
                Thread.currentThread().interrupt();
                break;
            }
        }
        return complete;
    }

    public Map traceObjectAttributes() {
        Map attrs = super.traceObjectAttributes();
        // Read under the lock so that the traced fields form one consistent snapshot.
        synchronized (this) {
            attrs.put("complete", Boolean.valueOf(complete));
            attrs.put("expectedMajorProgressCodes", Integer.valueOf(expectedMajorProgressCodes));
            attrs.put("lastMajorSrc", lastMajorSrc);
            attrs.put("lastMinorSrc", lastMinorSrc);
            attrs.put("newLocationCode", newLocationCode);
            attrs.put("failurePLID", failurePLID);
            attrs.put("recoveryStatus", recoveryStatus);
        }
        return attrs;
    }
}
