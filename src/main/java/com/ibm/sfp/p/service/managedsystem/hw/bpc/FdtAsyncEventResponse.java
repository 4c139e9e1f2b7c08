package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The outcome of an asynchronous fill and drain tool command: the power controller accepts the
 * command at once and the tool works on; an {@link FdtAsyncEventListener} follows the tool's
 * status and completes this response with the last status read. Until then the response holds
 * the answer to the command itself.
 */
public class FdtAsyncEventResponse implements TraceAware {

    /**
     * Holds FdtAsyncResponseListener objects. Like the flags below, it is guarded by this object's
     * lock.
     */
    private final List listeners = new ArrayList();
    private FdtControlReturn latestReturn;
    private boolean started = false;
    private boolean complete = false;
    private boolean canceled = false;

    public FdtAsyncEventResponse(FdtControlReturn inCommandReturn) {
        latestReturn = inCommandReturn;
    }

    /** The latest answer of the tool: its return code and whether it succeeded. */
    public synchronized FdtControlReturn getResponseStatus() {
        return latestReturn;
    }

    /** The tool's status (general, application, fault) in the latest answer; null when none. */
    public synchronized FdtControlReturnData getResponseData() {
        return latestReturn != null ? latestReturn.getReturnData() : null;
    }

    public synchronized void addListener(FdtAsyncResponseListener listener) {
        listeners.add(listener);
        // A listener added after the start but before completion gets startProgress at once, so it
        // does not miss the start. A listener added after completion gets no call.
        if (started && !complete) {
            listener.startProgress();
        }
    }

    /** Asks the listener to stop following the command; waiters are released. */
    public synchronized void setCanceled(boolean inCanceled) {
        canceled = inCanceled;
        // Wakes waitForCompletion, so a cancel ends the wait early.
        notifyAll();
    }

    public synchronized boolean canceled() {
        return canceled;
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    /** Called by the event listener when it starts to follow the command. */
    public void started() {
        List copy;
        synchronized (this) {
            // Only the first call notifies listeners; later calls return here.
            if (started) {
                return;
            }
            started = true;
            copy = new ArrayList(listeners);
        }
        // Listeners are called on a copy, outside the lock. A listener can then call back into
        // this object or add listeners without deadlock or concurrent modification.
        for (Iterator it = copy.iterator(); it.hasNext();) {
            ((FdtAsyncResponseListener) it.next()).startProgress();
        }
    }

    /** Called by the event listener with each newer status of the tool. */
    public synchronized void update(FdtControlReturn inLatestReturn) {
        // A null status keeps the previous answer, so the last known status is never lost.
        if (inLatestReturn != null) {
            latestReturn = inLatestReturn;
        }
    }

    /** Called by the event listener when the command ended (or could no longer be followed). */
    public void complete(FdtControlReturn inFinalReturn) {
        List copy;
        synchronized (this) {
            // The final status is stored even on a repeated call, but listeners and waiters are
            // told only once.
            update(inFinalReturn);
            if (complete) {
                return;
            }
            complete = true;
            copy = new ArrayList(listeners);
            notifyAll();
        }
        for (Iterator it = copy.iterator(); it.hasNext();) {
            ((FdtAsyncResponseListener) it.next()).endProgress();
        }
    }

    /**
     * Waits until the command completes or is canceled.
     * @param timeoutSeconds the longest wait, in seconds
     * @return true when the command completed
     */
    public synchronized boolean waitForCompletion(int timeoutSeconds) {
        // Example: 30 seconds sets a deadline 30000 ms ahead. The long multiply keeps large
        // timeouts from overflowing an int.
        long end = System.currentTimeMillis() + timeoutSeconds * 1000L;
        while (!complete && !canceled) {
            // wait can return early or spuriously, so the time left is recomputed on each pass.
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                break;
            }
            try {
                wait(left);
            }
            catch (InterruptedException e) {
                // Restores the interrupt flag for the caller and stops waiting.
                Thread.currentThread().interrupt();
                break;
            }
        }
        // False after a cancel or a timeout, even if the tool is still working.
        return complete;
    }

    public synchronized Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("complete", Boolean.valueOf(complete));
        attrs.put("canceled", Boolean.valueOf(canceled));
        attrs.put("latestReturn", latestReturn);
        return attrs;
    }

    public String toString() {
        return "FdtAsyncEventResponse" + traceObjectAttributes();
    }
}
